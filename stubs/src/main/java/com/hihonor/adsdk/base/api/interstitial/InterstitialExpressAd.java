/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: an interstitial: shown, then closed.
 */
package com.hihonor.adsdk.base.api.interstitial;

import android.app.Activity;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;

import standin.StandIn;

public class InterstitialExpressAd extends BaseExpressAd {

    public InterstitialExpressAd(AdSlot adSlot) {
        super(adSlot);
    }

    public void show(Activity activity) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                impression(true);
            }
        });
    }
}
