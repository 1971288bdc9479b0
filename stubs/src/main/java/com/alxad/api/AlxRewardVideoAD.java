/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

/** A rewarded video: it loads for a placement; a show plays it to the end, rewards and closes. */
public class AlxRewardVideoAD {

    private AlxRewardVideoADListener mListener;
    private double mPrice;
    private boolean mReady;

    public void load(Context context, final String placementId, final AlxRewardVideoADListener listener) {
        mListener = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(placementId)) {
                    listener.onRewardedVideoAdFailed(AlxRewardVideoAD.this, 1, "placement id is empty");
                    return;
                }
                mPrice = StandIn.price(placementId);
                mReady = true;
                listener.onRewardedVideoAdLoaded(AlxRewardVideoAD.this);
            }
        });
    }

    public double getPrice() {
        return mPrice;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * No video is shown: start, end, reward and close are posted straight after one another,
     * whereas the real SDK raises them as the user watches the ad and closes it.
     */
    public void showVideo(Activity activity) {
        mReady = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.onRewardedVideoAdPlayStart(AlxRewardVideoAD.this);
                mListener.onRewardedVideoAdPlayEnd(AlxRewardVideoAD.this);
                mListener.onReward(AlxRewardVideoAD.this);
                mListener.onRewardedVideoAdClosed(AlxRewardVideoAD.this);
            }
        });
    }

    public void reportBiddingUrl() {
    }

    public void reportChargingUrl() {
    }

    public void destroy() {
        mListener = null;
        mReady = false;
    }
}
