/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here.
 */
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {

    private static TapAdConfig sConfig;

    public static void init(Context context, TapAdConfig config) {
        sConfig = config;
    }

    static boolean isInited() {
        return sConfig != null && sConfig.mediaId > 0 && sConfig.mediaKey != null;
    }
}
