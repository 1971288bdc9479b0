/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

public interface RewardedShowListener {
    void onFailed(RewardedAd ad, UnityAdsError error);

    void onStarted(RewardedAd ad);

    void onClicked(RewardedAd ad);

    void onRewarded(RewardedAd ad);

    void onCompleted(RewardedAd ad, ShowFinishState state);
}
