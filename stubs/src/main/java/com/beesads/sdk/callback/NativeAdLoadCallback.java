/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * native load callback.
 */
package com.beesads.sdk.callback;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.manager.nativead.BeesNativeAd;

public interface NativeAdLoadCallback {
    void onAdLoaded(BeesNativeAd ad);

    void onAdLoadFailed(AdsError error);
}
