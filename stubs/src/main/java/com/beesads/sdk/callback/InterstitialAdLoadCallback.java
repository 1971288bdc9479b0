/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * load callback of BeesInterstitialAd.
 */
package com.beesads.sdk.callback;

import com.beesads.sdk.ads.BeesInterstitialAd;

import org.wgt.ads.common.error.AdsError;

public interface InterstitialAdLoadCallback {
    void onAdLoaded(BeesInterstitialAd ad);

    void onAdLoadFailed(AdsError error);
}
