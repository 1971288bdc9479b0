/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api.nativead;

import android.content.Context;

import com.alxad.api.AlxAdParam;

import java.util.Collections;

import standin.StandIn;

/** Loads one native ad for a placement. */
public class AlxNativeAdLoader {

    private final String mPlacementId;

    private AlxNativeAdLoader(String placementId) {
        mPlacementId = placementId;
    }

    public void loadAd(AlxAdParam param, final AlxNativeAdLoadedListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(mPlacementId)) {
                    listener.onAdFailed(1, "placement id is empty");
                    return;
                }
                listener.onAdLoaded(Collections.singletonList(new AlxNativeAd(mPlacementId)));
            }
        });
    }

    public static class Builder {

        private final String mPlacementId;

        public Builder(Context context, String placementId) {
            mPlacementId = placementId;
        }

        public AlxNativeAdLoader build() {
            return new AlxNativeAdLoader(mPlacementId);
        }
    }
}
