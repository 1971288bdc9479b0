/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the loader of
 * SplashExpressAd ads for a slot; a missing slot id or an SDK not started fails through the
 * listener.
 */
package com.hihonor.adsdk.splash;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;
import com.hihonor.adsdk.base.api.splash.SplashExpressAd;

import standin.StandIn;

public class SplashAdLoad {

    private final AdSlot adSlot;
    private final SplashAdLoadListener listener;

    private SplashAdLoad(Builder builder) {
        adSlot = builder.adSlot;
        listener = builder.listener;
    }

    public void loadAd() {
        final String refusal = BaseExpressAd.refusal(adSlot);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    listener.onFailed("-1", refusal);
                } else {
                    listener.onLoadSuccess(new SplashExpressAd(adSlot));
                }
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private SplashAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setSplashAdLoadListener(SplashAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoad build() {
            return new SplashAdLoad(this);
        }
    }
}
