/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

import standin.StandIn;

public class BannerAd {
    private final Activity activity;
    private final String posId;
    private IBannerAdListener listener;
    private View adView;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the view locally from the placement instead of fetching an ad from the network as the
     * SDK does.
     */
    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.isEmpty(posId)) {
                listener.onAdFailed(OppoAds.NO_PLACEMENT, OppoAds.NO_PLACEMENT_MSG);
                return;
            }
            adView = OppoAds.adView(activity, posId, () -> listener.onAdShow(), () -> listener.onAdClick());
            listener.onAdReady();
        });
    }

    public View getAdView() {
        return adView;
    }

    public int getECPM() {
        return OppoAds.ecpm(posId);
    }

    public void destroyAd() {
        adView = null;
    }
}
