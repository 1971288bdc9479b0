/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

import standin.StandIn;

/** A template native ad: the SDK renders the view. */
public class NativeTempletAd {
    private final Context context;
    private final String posId;
    private final INativeTempletAdListener listener;

    /**
     * The size is ignored in this stub; the SDK renders the template at the size asked for.
     */
    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.isEmpty(posId)) {
                listener.onAdFailed(new NativeAdError(OppoAds.NO_PLACEMENT, OppoAds.NO_PLACEMENT_MSG));
            } else {
                listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new TempletView()));
            }
        });
    }

    /**
     * Empty in this stub; the SDK's destroyAd frees the ad.
     */
    public void destroyAd() {
    }

    private final class TempletView implements INativeTempletAdView {
        private View adView;

        @Override
        public void render() {
            StandIn.post(() -> {
                adView = OppoAds.adView(context, posId, () -> listener.onAdShow(this), () -> listener.onAdClick(this));
                listener.onRenderSuccess(this);
            });
        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public int getECPM() {
            return OppoAds.ecpm(posId);
        }
    }
}
