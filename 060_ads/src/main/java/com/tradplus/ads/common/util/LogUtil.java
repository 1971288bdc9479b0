package com.tradplus.ads.common.util;

import android.util.Log;

/** The SDK's own log. */
public class LogUtil {

    private static final String TAG = "TradPlusLog";

    public static void ownShow(String msg) {
        ownShow(msg, TAG);
    }

    public static void ownShow(String msg, String tag) {
        Log.i(tag, String.valueOf(msg));
    }

    /** A message for the app's developer. */
    public static void show(String msg) {
        show(msg, TAG);
    }

    public static void show(String msg, String tag) {
        Log.d(tag, String.valueOf(msg));
    }
}
