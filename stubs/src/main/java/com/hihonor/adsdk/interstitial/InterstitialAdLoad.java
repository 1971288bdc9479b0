/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the loader of
 * InterstitialExpressAd ads for a slot; a missing slot id or an SDK not started fails through the
 * listener.
 */
package com.hihonor.adsdk.interstitial;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener;
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd;

import standin.StandIn;

public class InterstitialAdLoad {

    private final AdSlot adSlot;
    private final InterstitialAdLoadListener listener;

    private InterstitialAdLoad(Builder builder) {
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
                    listener.onAdLoaded(new InterstitialExpressAd(adSlot));
                }
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private InterstitialAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setInterstitialAdLoadListener(InterstitialAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoad build() {
            return new InterstitialAdLoad(this);
        }
    }
}
