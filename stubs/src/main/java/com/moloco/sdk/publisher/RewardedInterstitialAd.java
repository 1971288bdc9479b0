/* Stand-in for the Moloco SDK (outside code that can't be had here): a rewarded ad, which plays its video through and rewards the user. */
package com.moloco.sdk.publisher;

public class RewardedInterstitialAd extends FullscreenAd {

    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void show(final RewardedInterstitialAdShowListener listener) {
        showAd(listener, () -> {
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad);
        });
    }
}
