/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the loader of
 * BannerExpressAd ads for a slot; a missing slot id or an SDK not started fails through the
 * listener.
 */
package com.hihonor.adsdk.banner.api;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.banner.BannerAdLoadListener;
import com.hihonor.adsdk.base.api.banner.BannerExpressAd;

import standin.StandIn;

public class BannerAdLoad {

    private final AdSlot adSlot;
    private final BannerAdLoadListener listener;

    private BannerAdLoad(Builder builder) {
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
                    listener.onLoadSuccess(new BannerExpressAd(adSlot));
                }
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private BannerAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setBannerAdLoadListener(BannerAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoad build() {
            return new BannerAdLoad(this);
        }
    }
}
