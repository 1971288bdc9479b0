/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the loader of
 * PictureTextExpressAd ads for a slot; a missing slot id or an SDK not started fails through the
 * listener.
 */
package com.hihonor.adsdk.picturetextad;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;

import java.util.Collections;

import standin.StandIn;

public class PictureTextAdLoad {

    private final AdSlot adSlot;
    private final PictureTextAdLoadListener listener;

    private PictureTextAdLoad(Builder builder) {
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
                    listener.onAdLoaded(Collections.singletonList(new PictureTextExpressAd(adSlot)));
                }
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private PictureTextAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setPictureTextAdLoadListener(PictureTextAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public PictureTextAdLoad build() {
            return new PictureTextAdLoad(this);
        }
    }
}
