/*
 * Stand-in for the Helium network SDK's rewarded ad: an interstitial that rewards the user
 * between its show and its close.
 */
package com.chartboost.heliumsdk.ad;

public class HeliumRewardedAd extends HeliumInterstitialAd {

    private final HeliumRewardedAdListener listener;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
        super(placementName, listener);
        this.listener = listener;
    }

    @Override
    protected void onShown() {
        listener.didReceiveReward(placementName, "reward");
    }
}
