/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the loader of
 * RewardExpressAd ads for a slot; a missing slot id or an SDK not started fails through the
 * listener.
 */
package com.hihonor.adsdk.reward;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;

import standin.StandIn;

public class RewardAdLoad {

    private final AdSlot adSlot;
    private final RewardAdLoadListener listener;

    private RewardAdLoad(Builder builder) {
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
                    listener.onLoadSuccess(new RewardExpressAd(adSlot));
                }
            }
        });
    }

    public static class Builder {
        private AdSlot adSlot;
        private RewardAdLoadListener listener;

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setRewardAdLoadListener(RewardAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardAdLoad build() {
            return new RewardAdLoad(this);
        }
    }
}
