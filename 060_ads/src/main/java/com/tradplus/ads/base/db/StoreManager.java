/*
 * Static readers of the legacy frequency records: each kind has its own preferences file, which
 * can be read one record by id or all at once. Each stored value is parsed from JSON into the
 * given entity class.
 */
package com.tradplus.ads.base.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.db.entity.AdSourceFrenquency;
import com.tradplus.ads.base.db.entity.AdUnitFrenquency;
import com.tradplus.ads.common.JSONHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy store of frequency records that FrequencyMigrationManager reads: one
 * SharedPreferences file per kind, each record as JSON under its id.
 */
public class StoreManager {

    /**
     * These names differ from SPCacheManager's FILE, so legacy records and current records never
     * share a file.
     */
    static final String AD_UNIT_FILE = "tp_store_adunit_frequency";
    static final String AD_SOURCE_FILE = "tp_store_adsource_frequency";

    public static List<AdUnitFrenquency> getAdUnitFrenquencyList() {
        return readAll(AD_UNIT_FILE, AdUnitFrenquency.class);
    }

    public static List<AdSourceFrenquency> getAdSourceFrenquencyList() {
        return readAll(AD_SOURCE_FILE, AdSourceFrenquency.class);
    }

    public static AdUnitFrenquency getAdUnitFrenquency(String id) {
        return read(AD_UNIT_FILE, id, AdUnitFrenquency.class);
    }

    public static AdSourceFrenquency getAdSourceFrenquency(String id) {
        return read(AD_SOURCE_FILE, id, AdSourceFrenquency.class);
    }

    /**
     * Null when GlobalTradPlus has no context; read and readAll then return null or an empty list.
     */
    private static SharedPreferences preferences(String file) {
        Context context = GlobalTradPlus.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static <T> T read(String file, String id, Class<T> type) {
        SharedPreferences preferences = preferences(file);
        // With no context, or no value under the id, the result is null and nothing is parsed.
        String json = preferences == null ? null : preferences.getString(id, null);
        return json == null ? null : JSONHelper.parseObject(json, type);
    }

    private static <T> List<T> readAll(String file, Class<T> type) {
        List<T> records = new ArrayList<>();
        SharedPreferences preferences = preferences(file);
        if (preferences != null) {
            // getAll gives values in no set order, and String.valueOf turns each stored value into
            // text before it is parsed.
            for (Object json : preferences.getAll().values()) {
                records.add(JSONHelper.parseObject(String.valueOf(json), type));
            }
        }
        // Never null: it is empty when there is no context or the file holds no records.
        return records;
    }
}
