/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import standin.StandIn;

/** A banner that renders a won bid: it shows when attached to a window and reports taps. */
public class DTBAdView extends FrameLayout {

    private DTBAdBannerListener mListener;

    public DTBAdView(Activity activity, DTBAdBannerListener listener) {
        super(activity);
        mListener = listener;
    }

    public void fetchAd(final Bundle bidInfo) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (bidInfo == null || StandIn.isEmpty(bidInfo.getString(DTBAdResponse.SLOT))) {
                    mListener.onAdFailed(DTBAdView.this);
                } else {
                    mListener.onAdLoaded(DTBAdView.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onImpressionFired(this);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mListener != null) {
            mListener.onAdClicked(this);
        }
        return true;
    }
}
