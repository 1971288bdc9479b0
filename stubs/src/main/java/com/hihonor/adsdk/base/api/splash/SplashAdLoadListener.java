/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the answer to a splash load.
 */
package com.hihonor.adsdk.base.api.splash;

public interface SplashAdLoadListener {
    void onLoadSuccess(SplashExpressAd ad);

    void onFailed(String code, String errorMsg);
}
