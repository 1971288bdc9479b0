/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the answer to an interstitial load.
 */
package com.hihonor.adsdk.base.api.interstitial;

public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialExpressAd ad);

    void onFailed(String code, String errorMsg);
}
