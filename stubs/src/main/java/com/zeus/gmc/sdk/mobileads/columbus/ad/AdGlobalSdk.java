/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;

import standin.StandIn;

public final class AdGlobalSdk {

    private AdGlobalSdk() {
    }

    /** Starts the SDK for the app; it throws when the app id is empty. */
    public static void initialize(Context context, String appId) {
        if (StandIn.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
    }

    public static String getColumbusVersion() {
        return "4.0.9.0";
    }
}
