/*
 * Stand-in for the Maticoo SDK (outside code that can't be had here): init and bid tokens. An
 * empty app key fails the init through InitCallback.onError.
 */
package com.maticoo.sdk.core;

import android.content.Context;

import com.maticoo.sdk.InitConfiguration;
import com.zmaticoo.sdk.flow.model.ComponentError;

import standin.StandIn;

public final class MaticooAds {

    private static volatile boolean sInit;

    private MaticooAds() {
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void init(final InitConfiguration configuration, final InitCallback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // This stub checks only for an empty app key and reaches no server; a real init
                // can also fail on network or server errors.
                if (StandIn.isEmpty(configuration.getAppKey())) {
                    callback.onError(new ComponentError(ComponentError.INIT_FAILED, "appKey is empty"));
                    return;
                }
                sInit = true;
                callback.onSuccess();
            }
        });
    }

    public static String getSDKVersion() {
        return "2.0.5.1";
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return StandIn.token("maticoo", placementId) + "-" + timestamp;
    }

    public static void setGDPRConsent(boolean consent) {
    }

    public static void setDoNotTrackStatus(Context context, int status) {
    }

    public static void setCoppa(Context context, int coppa) {
    }
}
