/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here: the SDK's global
 * state, initialised with an app id, and the bid tokens it hands out once initialised.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class VungleAds {

    private static String sAppId;

    public static void init(Context context, final String appId, final InitializationListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(appId)) {
                    listener.onError(new VungleError(VungleError.NOT_INITIALIZED, "no app id"));
                    return;
                }
                sAppId = appId;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return sAppId != null;
    }

    public static String getSdkVersion() {
        return "7.7.4";
    }

    public static void getBiddingToken(Context context, final BidTokenCallback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized()) {
                    callback.onBidTokenError("Vungle is not initialized");
                    return;
                }
                callback.onBidTokenCollected(StandIn.token("vungle", sAppId));
            }
        });
    }
}
