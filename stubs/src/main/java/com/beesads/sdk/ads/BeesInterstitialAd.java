/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the interstitial, loaded from its ad unit id.
 */
package com.beesads.sdk.ads;

import android.content.Context;

import com.beesads.sdk.callback.InterstitialAdLoadCallback;
import com.beesads.sdk.listener.BeesAdsListener;

import standin.StandIn;

public class BeesInterstitialAd extends BeesFullScreenAd {

    public static void load(Context context, final String adUnitId, final InterstitialAdLoadCallback callback) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(adUnitId)) {
                callback.onAdLoadFailed(noFill());
            } else {
                callback.onAdLoaded(new BeesInterstitialAd());
            }
        });
    }

    public void setAdListener(BeesAdsListener listener) {
        this.listener = listener;
    }
}
