/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: a rewarded ad, which rewards the user when it has played to its end.
 */
package com.magnite.sdk.adsbase;

import android.content.Context;

import com.magnite.sdk.adsbase.adlisteners.OnUserRewardedListener;

public class MagniteRewardedAd extends MagniteInterstitialAd {

    private OnUserRewardedListener rewardedListener;

    public MagniteRewardedAd(Context context) {
        super(context);
    }

    public void setOnUserRewardedListener(OnUserRewardedListener listener) {
        this.rewardedListener = listener;
    }

    @Override
    protected void onEnded() {
        if (rewardedListener != null) {
            rewardedListener.onUserRewarded();
        }
    }
}
