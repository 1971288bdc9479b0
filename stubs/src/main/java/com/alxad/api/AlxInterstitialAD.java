/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

import android.app.Activity;
import android.content.Context;

import standin.StandIn;

/** A full-screen ad: it loads for a placement, then a show plays it through and closes it. */
public class AlxInterstitialAD {

    private AlxInterstitialADListener mListener;
    private double mPrice;
    private boolean mReady;

    public void load(Context context, final String placementId, final AlxInterstitialADListener listener) {
        mListener = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(placementId)) {
                    listener.onInterstitialAdLoadFail(1, "placement id is empty");
                    return;
                }
                mPrice = StandIn.price(placementId);
                mReady = true;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public double getPrice() {
        return mPrice;
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(Activity activity) {
        mReady = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.onInterstitialAdShow();
                mListener.onInterstitialAdVideoStart();
                mListener.onInterstitialAdVideoEnd();
                mListener.onInterstitialAdClose();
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
