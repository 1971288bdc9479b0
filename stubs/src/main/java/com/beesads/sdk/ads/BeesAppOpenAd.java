/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the app-open ad, loaded from its ad unit id.
 */
package com.beesads.sdk.ads;

import android.content.Context;

import com.beesads.sdk.callback.AppOpenAdLoadCallback;
import com.beesads.sdk.listener.BeesAdsListener;

import standin.StandIn;

public class BeesAppOpenAd extends BeesFullScreenAd {

    public static void load(Context context, final String adUnitId, final AppOpenAdLoadCallback callback) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(adUnitId)) {
                callback.onAdLoadFailed(noFill());
            } else {
                callback.onAdLoaded(new BeesAppOpenAd());
            }
        });
    }

    public void setAdListener(BeesAdsListener listener) {
        this.listener = listener;
    }
}
