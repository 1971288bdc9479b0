/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the rewarded interstitial, loaded from its ad unit id.
 */
package com.beesads.sdk.ads;

import android.content.Context;

import com.beesads.sdk.callback.RewardedInterstitialAdLoadCallback;
import com.beesads.sdk.listener.BeesRewardedListener;

import standin.StandIn;

public class BeesRewardedInterstitialAd extends BeesFullScreenAd {

    public static void load(Context context, final String adUnitId, final RewardedInterstitialAdLoadCallback callback) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(adUnitId)) {
                callback.onAdLoadFailed(noFill());
            } else {
                callback.onAdLoaded(new BeesRewardedInterstitialAd());
            }
        });
    }

    public void setAdListener(BeesRewardedListener listener) {
        this.listener = listener;
    }
}
