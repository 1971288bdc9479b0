/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here: a rewarded video
 * that, shown, plays to its end, verifies the reward for the request's user and closes.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import standin.StandIn;

public class TapRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onSkippedVideo();
    }

    private final AdRequest request;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TapRewardVideoAd(AdRequest request) {
        this.request = request;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final boolean playable = !shown && activity != null;
        shown = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!playable) {
                    listener.onVideoError();
                    return;
                }
                // No video plays here. Show, completion, a verified reward of 1 and close all come
                // at once, unlike the TapTap SDK, which plays a full-screen video first.
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward for " + request.userId, 0, "verified");
                listener.onAdClose();
            }
        });
    }

    public void dispose() {
        listener = null;
    }
}
