/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * load callback of BeesRewardedAd.
 */
package com.beesads.sdk.callback;

import com.beesads.sdk.ads.BeesRewardedAd;

import org.wgt.ads.common.error.AdsError;

public interface RewardedAdLoadCallback {
    void onAdLoaded(BeesRewardedAd ad);

    void onAdLoadFailed(AdsError error);
}
