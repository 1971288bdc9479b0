/*
 * Stand-in for the Helium network SDK's interstitial: a load wins the placement's auction at a
 * price derived from the placement and caches the ad; a show plays it once. Answers are posted
 * to the main looper.
 */
package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

import standin.StandIn;

public class HeliumInterstitialAd {

    protected final String placementName;
    private final HeliumInterstitialAdListener listener;
    private boolean ready;

    public HeliumInterstitialAd(String placementName, HeliumInterstitialAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (StandIn.isEmpty(placementName)) {
                listener.didCache(placementName, new HeliumAdError("placement is empty", 2));
                return;
            }
            HashMap<String, String> bidInfo = new HashMap<>();
            bidInfo.put("placement_name", placementName);
            bidInfo.put("price", String.valueOf(StandIn.price(placementName)));
            listener.didReceiveWinningBid(placementName, bidInfo);
            ready = true;
            listener.didCache(placementName, null);
        });
    }

    public boolean readyToShow() {
        return ready;
    }

    public void show() {
        final boolean showable = ready;
        ready = false;
        StandIn.post(() -> {
            if (!showable) {
                listener.didShow(placementName, new HeliumAdError("no ad is cached", 3));
                return;
            }
            listener.didShow(placementName, null);
            onShown();
            listener.didClose(placementName, null);
        });
    }

    /** Runs between the show and the close. */
    protected void onShown() {
    }
}
