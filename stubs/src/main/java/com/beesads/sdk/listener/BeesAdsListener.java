/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * full-screen ad listener.
 */
package com.beesads.sdk.listener;

import org.wgt.ads.common.error.AdsError;

public interface BeesAdsListener {
    void onAdDisplayed();

    void onAdDisplayFailed(AdsError error);

    void onAdImpression();

    void onAdClicked();

    void onAdHidden();
}
