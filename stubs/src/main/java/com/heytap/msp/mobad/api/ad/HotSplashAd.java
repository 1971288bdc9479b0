/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

import standin.StandIn;

/** A splash ad, fetched as soon as it is made. */
public class HotSplashAd {
    private final String posId;
    private final IHotSplashListener listener;

    public HotSplashAd(Context context, String posId, IHotSplashListener listener, SplashAdParams params) {
        this.posId = posId;
        this.listener = listener;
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

    /** Shows the splash, which is dismissed when its time is over. */
    public void showAd(Activity activity) {
        StandIn.post(() -> {
            listener.onAdShow(posId);
            listener.onAdDismissed();
        });
    }

    public void destroyAd() {
    }
}
