/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here: what every ad
 * shares: its placement, loaded (from a bid's markup or not) on the initialised SDK, answering
 * its listener on the main looper.
 */
package com.vungle.ads;

import standin.StandIn;

public abstract class BaseAd {

    final String placementId;
    BaseAdListener adListener;
    String adMarkup;
    boolean playable;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void load(final String adMarkup) {
        this.adMarkup = adMarkup;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                VungleError error = null;
                if (!VungleAds.isInitialized()) {
                    error = new VungleError(VungleError.NOT_INITIALIZED, "Vungle is not initialized");
                } else if (StandIn.isEmpty(placementId)) {
                    error = new VungleError(VungleError.INVALID_PLACEMENT, "no placement id");
                }
                if (error == null) {
                    playable = true;
                    onLoaded();
                }
                if (adListener == null) {
                    return;
                }
                if (error == null) {
                    adListener.onAdLoaded(BaseAd.this);
                } else {
                    adListener.onAdFailedToLoad(BaseAd.this, error);
                }
            }
        });
    }

    public Boolean canPlayAd() {
        return playable;
    }

    /** Makes the loaded ad's content, before the listener hears of it. */
    void onLoaded() {
    }
}
