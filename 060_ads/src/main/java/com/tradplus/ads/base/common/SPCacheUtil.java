/*
 * Reads and writes one string in a private SharedPreferences file named spName; with a null
 * context the read returns defValue and the write does nothing.
 */
package com.tradplus.ads.base.common;

import android.content.Context;

/** Strings kept in a SharedPreferences file. */
public class SPCacheUtil {

    public static String getString(Context context, String spName, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        if (context != null) {
            // apply updates memory at once and writes to disk in the background.
            context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
