/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * load callback of BeesRewardedInterstitialAd.
 */
package com.beesads.sdk.callback;

import com.beesads.sdk.ads.BeesRewardedInterstitialAd;

import org.wgt.ads.common.error.AdsError;

public interface RewardedInterstitialAdLoadCallback {
    void onAdLoaded(BeesRewardedInterstitialAd ad);

    void onAdLoadFailed(AdsError error);
}
