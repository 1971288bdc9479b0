/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

import standin.StandIn;

/** A full-screen ad: it loads for its placement; registerViewForInteraction shows it and closes it. */
public class InterstitialAd {

    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdEventListener(InterstitialAdListener listener) {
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
                    mListener.onAdError(new AdError(1, "placement id is empty"));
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

    public void registerViewForInteraction() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // In this stub the ad is never shown: impression and close are posted at once, where the
        // real SDK closes it only when the user does.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoggingImpression();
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
