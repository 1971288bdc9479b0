/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: a rewarded ad: opened, shown, played to its end (the reward), then closed.
 */
package com.hihonor.adsdk.base.api.reward;

import android.app.Activity;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;

import standin.StandIn;

public class RewardExpressAd extends BaseExpressAd {

    public interface RewardAdStatusListener {
        void onRewardAdOpened();

        void onRewardAdClosed();

        void onRewarded(RewardItem rewardItem);

        void onVideoError(int errorCode);
    }

    public RewardExpressAd(AdSlot adSlot) {
        super(adSlot);
    }

    public void show(Activity activity, final RewardAdStatusListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdOpened();
                impression(false);
                listener.onRewarded(new RewardItem());
                listener.onRewardAdClosed();
                adListener.onAdClosed();
            }
        });
    }
}
