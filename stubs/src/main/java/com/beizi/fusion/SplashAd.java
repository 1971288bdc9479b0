/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import standin.StandIn;

/**
 * A splash ad: it loads for a placement; showing puts its view in the container, counts down
 * and closes. A tap on the view clicks it.
 */
public class SplashAd {

    private final Activity mActivity;
    private final String mPlacementId;
    private AdListener mListener;

    public SplashAd(Activity activity, View skipView, String placementId, AdListener listener, int timeout) {
        mActivity = activity;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setBidResponse(String bidResponse) {
        Log.i("BeiziBid", "payload " + mPlacementId + " " + bidResponse);
    }

    public void loadAd(int width, int height) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (StandIn.isEmpty(mPlacementId)) {
                    mListener.onAdFailedToLoad(1);
                } else {
                    mListener.onAdLoaded();
                }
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

    public void cancel(Context context) {
        mListener = null;
    }

    /**
     * Here shown, one tick of 0 and closed all fire in a single posted task with no countdown; the
     * real splash ticks down over its display time before it closes.
     */
    public void show(ViewGroup container) {
        container.addView(new SplashView(mActivity));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShown();
                    mListener.onAdTick(0);
                    mListener.onAdClosed();
                }
            }
        });
    }

    private class SplashView extends View {

        SplashView(Context context) {
            super(context);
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
}
