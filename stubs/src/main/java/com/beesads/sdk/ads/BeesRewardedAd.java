/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the rewarded ad, loaded from its ad unit id.
 */
package com.beesads.sdk.ads;

import android.content.Context;

import com.beesads.sdk.callback.RewardedAdLoadCallback;
import com.beesads.sdk.listener.BeesRewardedListener;

import standin.StandIn;

public class BeesRewardedAd extends BeesFullScreenAd {

    public static void load(Context context, final String adUnitId, final RewardedAdLoadCallback callback) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(adUnitId)) {
                callback.onAdLoadFailed(noFill());
            } else {
                callback.onAdLoaded(new BeesRewardedAd());
            }
        });
    }

    public void setAdListener(BeesRewardedListener listener) {
        this.listener = listener;
    }
}
