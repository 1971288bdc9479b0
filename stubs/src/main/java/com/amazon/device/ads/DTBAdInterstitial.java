/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import standin.StandIn;

/** A full-screen ad that renders a won bid; a show opens it, plays it through and closes it. */
public class DTBAdInterstitial {

    private final View mView;
    private final DTBAdInterstitialListener mListener;

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
        mView = new View(activity);
        mListener = listener;
    }

    public void fetchAd(final Bundle bidInfo) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (bidInfo == null || StandIn.isEmpty(bidInfo.getString(DTBAdResponse.SLOT))) {
                    mListener.onAdFailed(mView);
                } else {
                    mListener.onAdLoaded(mView);
                }
            }
        });
    }

    public void show() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdOpen(mView);
                mListener.onImpressionFired(mView);
                mListener.onVideoCompleted(mView);
                mListener.onAdClosed(mView);
            }
        });
    }
}
