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

    /** A step of the newer core's loads. */
    public static void tpDebugLoad(String msg, String tag) {
        Log.d(tag, String.valueOf(msg));
    }

    /** What the app's developer should know. */
    public static void developerWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void developerError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void tpError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void testShow(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
