package com.tradplus.ads.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.mobileads.TradPlus;
import com.tradplus.ads.network.FSFrequency;

/**
 * Frequency caps of the ad units: the cap from the unit's config is kept in the "frequency"
 * preferences under the unit id (and in memory), and the shows of the current period under the unit
 * id and event channel. A period starts at the first load or show after the last one ended.
 */
public class FrequencyUtils {

    private static final String SP_NAME = "frequency";

    private static final FrequencyUtils sInstance = new FrequencyUtils();

    public static FrequencyUtils getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the unit's cap; a config without one lifts it. */
    public void saveFrequency(Context context, FSFrequency frequency, String adUnitId, String type) {
        String json = frequency == null ? "" : JSONHelper.toJSON(frequency);
        prefs(context).edit().putString(adUnitId, json).apply();
        TradPlus.getFrequencyCache().put(adUnitId, json);
    }

    /** A load: starts a new period when none is running. */
    public void saveFrequencyLoadTime(Context context, String adUnitId, String type) {
        if (!inPeriod(context, adUnitId, type)) {
            startPeriod(context, adUnitId, type);
        }
    }

    /** True while the unit may still show in this period: no cap, the period over, or shows left. */
    public boolean needFrequencyShow(Context context, String adUnitId, String type) {
        FSFrequency frequency = getFrequency(context, adUnitId);
        if (frequency == null || frequency.getNumber() <= 0) {
            return true;
        }
        return getFrequencyShowCount(context, adUnitId, type) < frequency.getNumber();
    }

    /** The shows in the running period, 0 when none is running. */
    public int getFrequencyShowCount(Context context, String adUnitId, String type) {
        return inPeriod(context, adUnitId, type) ? prefs(context).getInt(key(adUnitId, type, "count"), 0) : 0;
    }

    public void saveFrequencyShowCount(Context context, int count, String adUnitId, String type) {
        if (!inPeriod(context, adUnitId, type)) {
            startPeriod(context, adUnitId, type);
        }
        prefs(context).edit().putInt(key(adUnitId, type, "count"), count).apply();
    }

    private FSFrequency getFrequency(Context context, String adUnitId) {
        String json = prefs(context).getString(adUnitId, "");
        return json.isEmpty() ? null : JSONHelper.parseObject(json, FSFrequency.class);
    }

    private boolean inPeriod(Context context, String adUnitId, String type) {
        long start = prefs(context).getLong(key(adUnitId, type, "start"), 0);
        FSFrequency frequency = getFrequency(context, adUnitId);
        long interval = frequency == null ? 0 : frequency.getInterval() * 1000L;
        return start > 0 && System.currentTimeMillis() - start < interval;
    }

    private void startPeriod(Context context, String adUnitId, String type) {
        prefs(context).edit().putLong(key(adUnitId, type, "start"), System.currentTimeMillis())
                .putInt(key(adUnitId, type, "count"), 0).apply();
    }

    private static String key(String adUnitId, String type, String name) {
        return adUnitId + "_" + type + "_" + name;
    }
}
