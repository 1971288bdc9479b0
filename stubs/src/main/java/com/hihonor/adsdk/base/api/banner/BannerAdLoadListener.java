/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the answer to a banner load.
 */
package com.hihonor.adsdk.base.api.banner;

public interface BannerAdLoadListener {
    void onLoadSuccess(BannerExpressAd ad);

    void onFailed(String code, String errorMsg);
}
