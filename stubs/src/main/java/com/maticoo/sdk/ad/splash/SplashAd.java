/*
 * Stand-in for the Maticoo SDK (outside code that can't be had here): splash ads kept per
 * placement id. A load answers through the placement's listener on the main looper; showing fires
 * displayed, then closed.
 */
package com.maticoo.sdk.ad.splash;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

public final class SplashAd {

    private static final Map<String, SplashAdListener> LISTENERS = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();

    private SplashAd() {
    }

    public static void setAdListener(String placementId, SplashAdListener listener) {
        LISTENERS.put(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(final String placementId, String payload) {
        StandIn.post(() -> {
            SplashAdListener listener = LISTENERS.get(placementId);
            if (listener == null) {
                return;
            }
            if (StandIn.isEmpty(placementId)) {
                listener.onAdLoadFailed(placementId, new Error(Error.INVALID_PLACEMENT, "placementId is empty"));
                return;
            }
            // This stub reaches no server, so any non-empty placement loads at once; a real ad
            // request can also fail when no ad is available.
            READY.add(placementId);
            listener.onAdLoadSuccess(placementId);
        });
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void showAd(final String placementId) {
        StandIn.post(() -> {
            SplashAdListener listener = LISTENERS.get(placementId);
            if (listener == null) {
                return;
            }
            if (!READY.remove(placementId)) {
                listener.onAdDisplayFailed(placementId, new Error(Error.NOT_READY, "ad is not ready"));
                return;
            }
            // No screen appears here, and closed follows displayed at once, whereas a real splash
            // ad stays up until it is dismissed or ends.
            listener.onAdDisplayed(placementId);
            listener.onAdClosed(placementId);
        });
    }
}
