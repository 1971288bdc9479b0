/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the events of a shown ad; an app overrides those it needs.
 */
package com.hihonor.adsdk.base.callback;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdImpressionFailed(int code, String errorMsg) {
    }

    public void onAdSkip(int type) {
    }

    public void onMiniAppStarted() {
    }
}
