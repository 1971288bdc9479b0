/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: a splash, shown by its view, which closes once shown.
 */
package com.hihonor.adsdk.base.api.splash;

import android.view.View;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;

public class SplashExpressAd extends BaseExpressAd {

    public SplashExpressAd(AdSlot adSlot) {
        super(adSlot);
    }

    public View getExpressAdView() {
        return expressView(true);
    }
}
