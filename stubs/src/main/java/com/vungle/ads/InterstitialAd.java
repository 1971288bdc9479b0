/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here: a full-screen
 * ad that, played, starts, counts an impression and ends.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class InterstitialAd extends BaseAd {

    private final AdConfig adConfig;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
        this.adConfig = adConfig;
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void play(Context context) {
        final boolean played = playable;
        playable = false;
        // This stub fires start, impression and end at once and shows nothing, while the real SDK
        // ends the ad only when the user closes it.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (!played) {
                    adListener.onAdFailedToPlay(InterstitialAd.this, new VungleError(VungleError.NOT_PLAYABLE, "the ad is not loaded"));
                    return;
                }
                adListener.onAdStart(InterstitialAd.this);
                adListener.onAdImpression(InterstitialAd.this);
                adListener.onAdEnd(InterstitialAd.this);
            }
        });
    }
}
