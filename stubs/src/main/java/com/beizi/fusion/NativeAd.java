/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.Map;

import standin.StandIn;

/** A template native ad: it loads a rendered view that shows when attached and reports taps. */
public class NativeAd {

    private final Activity mActivity;
    private final String mPlacementId;
    private NativeAdListener mListener;

    public NativeAd(Activity activity, String placementId, NativeAdListener listener, int timeout, int type) {
        mActivity = activity;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setBidResponse(String bidResponse) {
        Log.i("BeiziBid", "payload " + mPlacementId + " " + bidResponse);
    }

    /**
     * Any non-empty placement loads at once here, with no request, and width and height are
     * ignored; the real SDK requests an ad and can fail with no fill.
     */
    public void loadAd(float width, float height) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (StandIn.isEmpty(mPlacementId)) {
                    mListener.onAdFailed(1);
                    return;
                }
                mListener.onAdLoaded(new TemplateView(mActivity));
            }
        });
    }

    /**
     * Derived from the placement id here, not from the bid of a loaded ad.
     */
    public int getECPM() {
        return (int) Math.round(StandIn.price(mPlacementId));
    }

    public void sendWinNotificationWithInfo(Map<String, String> info) {
        Log.i("BeiziBid", "win " + mPlacementId + " " + info.get("winPrice"));
    }

    public void sendLossNotificationWithInfo(Map<String, String> info) {
        Log.i("BeiziBid", "lose " + mPlacementId + " " + info.get("winPrice"));
    }

    public void destroy() {
        mListener = null;
    }

    private class TemplateView extends View {

        TemplateView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (mListener != null) {
                mListener.onAdShown();
            }
        }

        @Override
        public boolean performClick() {
            super.performClick();
            if (mListener != null) {
                mListener.onAdClick();
            }
            return true;
        }
    }
}
