/*
 * Singleton that writes each frequency record as JSON into the single file FILE, under a key
 * prefixed by its kind, so an ad unit with id "123" is stored under "adunit_123". Writes go
 * through SPCacheUtil, so nothing is stored while GlobalTradPlus has no context.
 */
package com.tradplus.ads.base.db;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.SPCacheUtil;
import com.tradplus.ads.base.db.entity.AdSourceFrenquency;
import com.tradplus.ads.base.db.entity.AdUnitFrenquency;
import com.tradplus.ads.common.JSONHelper;

/** The frequency records' current home: one SharedPreferences file, each record as JSON. */
public class SPCacheManager {

    static final String FILE = "tp_frequency_cache";
    private static final SPCacheManager sInstance = new SPCacheManager();

    public static SPCacheManager getInstance() {
        return sInstance;
    }

    public void saveAdUnitFrenquency(String id, AdUnitFrenquency adUnit) {
        SPCacheUtil.putString(GlobalTradPlus.getInstance().getContext(), FILE, "adunit_" + id, JSONHelper.toJSON(adUnit));
    }

    public void saveAdSourceFrenquency(String id, AdSourceFrenquency adSource) {
        SPCacheUtil.putString(GlobalTradPlus.getInstance().getContext(), FILE, "adsource_" + id, JSONHelper.toJSON(adSource));
    }
}
