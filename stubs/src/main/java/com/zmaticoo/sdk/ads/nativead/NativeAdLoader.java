/*
 * Stand-in for the Maticoo SDK (outside code that can't be had here): loads one native ad for a
 * placement and answers through its listener on the main looper.
 */
package com.zmaticoo.sdk.ads.nativead;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import standin.StandIn;

public class NativeAdLoader {

    private final String placementId;
    private NativeAdListener listener;

    private NativeAdLoader(String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String payload) {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            MaticooIds ids = new MaticooIds(placementId);
            if (StandIn.isEmpty(placementId)) {
                listener.onAdFailedToLoad(ids, new ComponentError(ComponentError.INVALID_PLACEMENT, "placementId is empty"));
                return;
            }
            listener.onAdLoaded(ids, new NativeAd(ids, placementId, listener));
        });
    }

    public void destroy() {
        listener = null;
    }

    public static class Builder {
        private final String placementId;
        private NativeAdListener listener;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(placementId, listener);
        }
    }
}
