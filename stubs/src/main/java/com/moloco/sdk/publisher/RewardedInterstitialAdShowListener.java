/* Stand-in for the Moloco SDK (outside code that can't be had here): rewarded show events. */
package com.moloco.sdk.publisher;

public interface RewardedInterstitialAdShowListener extends AdShowListener {
    void onUserRewarded(MolocoAd ad);

    void onRewardedVideoStarted(MolocoAd ad);

    void onRewardedVideoCompleted(MolocoAd ad);
}
