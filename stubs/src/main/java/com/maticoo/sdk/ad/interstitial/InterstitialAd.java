/*
 * Stand-in for the Maticoo SDK (outside code that can't be had here): interstitials kept per
 * placement id. A load answers through the placement's listener on the main looper; showing fires
 * displayed, then closed.
 */
package com.maticoo.sdk.ad.interstitial;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

public final class InterstitialAd {

    private static final Map<String, InterstitialAdListener> LISTENERS = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();

    private InterstitialAd() {
    }

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        LISTENERS.put(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(final String placementId, String payload) {
        StandIn.post(() -> {
            InterstitialAdListener listener = LISTENERS.get(placementId);
            if (listener == null) {
                return;
            }
            if (StandIn.isEmpty(placementId)) {
                listener.onAdLoadFailed(new MaticooIds(placementId), new ComponentError(ComponentError.INVALID_PLACEMENT, "placementId is empty"));
                return;
            }
            // This stub reaches no server, so any non-empty placement loads at once; a real ad
            // request can also fail, for example when no ad is available.
            READY.add(placementId);
            listener.onAdLoadSuccess(new MaticooIds(placementId));
        });
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void showAd(final String placementId) {
        StandIn.post(() -> {
            InterstitialAdListener listener = LISTENERS.get(placementId);
            if (listener == null) {
                return;
            }
            MaticooIds ids = new MaticooIds(placementId);
            if (!READY.remove(placementId)) {
                listener.onAdDisplayFailed(ids, new ComponentError(ComponentError.NOT_READY, "ad is not ready"));
                return;
            }
            // No screen appears here, and closed follows displayed at once, whereas a real
            // interstitial stays on screen until the user dismisses it.
            listener.onAdDisplayed(ids);
            listener.onAdClosed(ids);
        });
    }

    public static void destroy(String placementId) {
        LISTENERS.remove(placementId);
        READY.remove(placementId);
    }
}
