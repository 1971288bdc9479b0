/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here: a rewarded ad loaded
 * for a placement (from a bid's markup or not); shown, it starts, earns its reward and completes.
 */
package com.unity3d.ads;

import android.app.Activity;

import standin.StandIn;

public class RewardedAd {

    private final LoadConfiguration configuration;
    private boolean shown;

    private RewardedAd(LoadConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void load(final LoadConfiguration configuration, final LoadListener<RewardedAd> listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!UnityAds.isInitialized()) {
                    listener.onAdLoaded(null, new UnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized"));
                } else if (StandIn.isEmpty(configuration.placementId)) {
                    listener.onAdLoaded(null, new UnityAdsError(UnityAdsError.NO_PLACEMENT, "no placement id"));
                } else {
                    listener.onAdLoaded(new RewardedAd(configuration), null);
                }
            }
        });
    }

    public void show(Activity activity, ShowConfiguration showConfiguration, final RewardedShowListener listener) {
        final boolean showable = !shown && activity != null;
        shown = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!showable) {
                    listener.onFailed(RewardedAd.this, new UnityAdsError(UnityAdsError.NOT_SHOWABLE, "the ad was shown already or has no Activity"));
                    return;
                }
                // Started, rewarded and completed fire at once, with no ad on screen and no click,
                // whereas Unity Ads plays the ad before these callbacks; the ShowConfiguration is
                // ignored.
                listener.onStarted(RewardedAd.this);
                listener.onRewarded(RewardedAd.this);
                listener.onCompleted(RewardedAd.this, ShowFinishState.COMPLETED);
            }
        });
    }
}
