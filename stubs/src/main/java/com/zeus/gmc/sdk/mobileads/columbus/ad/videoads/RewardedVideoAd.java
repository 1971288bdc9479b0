/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

import standin.StandIn;

/** A rewarded video: it loads for its placement; a show plays it to the end and closes it. */
public class RewardedVideoAd {

    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAdWithBid(String bidPayload) {
        loadAd();
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (StandIn.isEmpty(mPlacementId)) {
                    mListener.onError(new AdError(1, "placement id is empty"));
                    return;
                }
                mLoaded = true;
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // This stub plays nothing: impression, completion and close are posted at once, where the
        // real SDK reports completion only after the video has played.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoggingImpression();
                    mListener.onRewardedVideoCompleted();
                    mListener.onAdClosed();
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
        mLoaded = false;
    }
}
