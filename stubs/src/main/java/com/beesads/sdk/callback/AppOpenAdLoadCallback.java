/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * load callback of BeesAppOpenAd.
 */
package com.beesads.sdk.callback;

import com.beesads.sdk.ads.BeesAppOpenAd;

import org.wgt.ads.common.error.AdsError;

public interface AppOpenAdLoadCallback {
    void onAdLoaded(BeesAppOpenAd ad);

    void onAdLoadFailed(AdsError error);
}
