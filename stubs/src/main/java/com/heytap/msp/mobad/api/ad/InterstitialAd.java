/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

import standin.StandIn;

public class InterstitialAd {
    private final String posId;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.isEmpty(posId)) {
                listener.onAdFailed(OppoAds.NO_PLACEMENT, OppoAds.NO_PLACEMENT_MSG);
            } else {
                listener.onAdReady();
            }
        });
    }

    public int getECPM() {
        return OppoAds.ecpm(posId);
    }

    /** Shows the ad, which the user then closes. */
    public void showAd() {
        // Nothing is drawn and close follows show at once, while the SDK closes only when the user
        // does.
        StandIn.post(() -> {
            listener.onAdShow();
            listener.onAdClose();
        });
    }

    public void destroyAd() {
    }
}
