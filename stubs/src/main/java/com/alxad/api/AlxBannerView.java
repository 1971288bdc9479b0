/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

/** A banner view: it loads for a placement, shows when attached to a window and reports taps. */
public class AlxBannerView extends FrameLayout {

    private AlxBannerViewAdListener mListener;
    private double mPrice;

    public AlxBannerView(Context context) {
        super(context);
    }

    public void setBannerCanClose(boolean canClose) {
    }

    public void setBannerRefresh(int seconds) {
    }

    public void loadAd(final String placementId, final AlxBannerViewAdListener listener) {
        mListener = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(placementId)) {
                    listener.onAdError(1, "placement id is empty");
                    return;
                }
                mPrice = StandIn.price(placementId);
                listener.onAdLoaded();
            }
        });
    }

    public double getPrice() {
        return mPrice;
    }

    public void reportBiddingUrl() {
    }

    public void reportChargingUrl() {
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onAdShow();
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mListener != null) {
            mListener.onAdClicked();
        }
        return true;
    }
}
