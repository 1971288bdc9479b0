/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the answer to a rewarded load.
 */
package com.hihonor.adsdk.base.api.reward;

public interface RewardAdLoadListener {
    void onLoadSuccess(RewardExpressAd ad);

    void onFailed(String code, String errorMsg);
}
