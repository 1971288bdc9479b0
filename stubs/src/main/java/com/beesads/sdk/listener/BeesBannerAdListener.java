/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * banner listener.
 */
package com.beesads.sdk.listener;

import org.wgt.ads.common.error.AdsError;

public interface BeesBannerAdListener {
    void onAdLoaded();

    void onAdLoadFailed(AdsError error);

    void onAdDisplayed();

    void onAdDisplayFailed(AdsError error);

    void onAdClicked();
}
