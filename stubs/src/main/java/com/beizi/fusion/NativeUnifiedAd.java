/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

import android.app.Activity;
import android.util.Log;

import standin.StandIn;

/** A self-render native ad: it loads the assets of an ad made from its placement id. */
public class NativeUnifiedAd {

    private final Activity mActivity;
    private final String mPlacementId;
    private NativeUnifiedAdListener mListener;

    public NativeUnifiedAd(Activity activity, String placementId, NativeUnifiedAdListener listener, int timeout, int count) {
        mActivity = activity;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setBidResponse(String bidResponse) {
        Log.i("BeiziBid", "payload " + mPlacementId + " " + bidResponse);
    }

    public void loadAd() {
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
                mListener.onAdLoaded(new NativeUnifiedAdResponse(mActivity, mPlacementId, mListener));
            }
        });
    }

    public int getECPM() {
        return (int) Math.round(StandIn.price(mPlacementId));
    }

    public void destroy() {
        mListener = null;
    }
}
