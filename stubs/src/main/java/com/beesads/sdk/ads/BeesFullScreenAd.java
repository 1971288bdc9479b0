/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * what the full-screen ads share: a show plays the ad once, its events posted to the main
 * looper and sent to the listener set at that time.
 */
package com.beesads.sdk.ads;

import android.app.Activity;

import com.beesads.sdk.listener.BeesAdsListener;
import com.beesads.sdk.listener.BeesRewardedListener;

import org.wgt.ads.common.error.AdsError;

import standin.StandIn;

abstract class BeesFullScreenAd {

    BeesAdsListener listener;
    private boolean shown;

    static AdsError noFill() {
        return new AdsError(204, "adUnitId is empty");
    }

    public void show(Activity activity) {
        final boolean showable = activity != null && !shown;
        shown = true;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!showable) {
                listener.onAdDisplayFailed(new AdsError(300, "ad already shown or no activity"));
                return;
            }
            listener.onAdDisplayed();
            listener.onAdImpression();
            if (listener instanceof BeesRewardedListener) {
                ((BeesRewardedListener) listener).onAdUserRewarded();
            }
            listener.onAdHidden();
        });
    }
}
