/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

import standin.StandIn;

public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.isEmpty(posId)) {
                listener.onAdFailed(OppoAds.NO_PLACEMENT, OppoAds.NO_PLACEMENT_MSG);
            } else {
                ready = true;
                listener.onAdSuccess();
            }
        });
    }

    public int getECPM() {
        return OppoAds.ecpm(posId);
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the video to its end, rewards the user and closes; the ad is then used up. */
    public void showAd() {
        ready = false;
        StandIn.post(() -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayComplete();
            listener.onReward();
            listener.onVideoPlayClose(0);
        });
    }

    public void destroyAd() {
        ready = false;
    }
}
