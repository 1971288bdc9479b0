/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here: the SDK's global
 * state, initialised with a game id, and the bid tokens it hands out once initialised.
 */
package com.unity3d.ads;

import android.content.Context;

import standin.StandIn;

public class UnityAds {

    private static String sGameId;
    private static String sUserIdentifier;

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(gameId)) {
                    listener.onInitializationFailed("no game id");
                    return;
                }
                sGameId = gameId;
                listener.onInitializationComplete();
            }
        });
    }

    static boolean isInitialized() {
        return sGameId != null;
    }

    public static void getToken(final TokenConfiguration configuration, final IUnityAdsTokenListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsTokenReady(isInitialized()
                        ? StandIn.token("unity", sGameId + "-" + configuration.adFormat) : null);
            }
        });
    }

    public static String getVersion() {
        return "4.20.1";
    }

    public static void setUserIdentifier(String userIdentifier) {
        sUserIdentifier = userIdentifier;
    }
}
