/*
 * Stand-in for the Kwai network SDK's interstitial ad: priced from its tag id, shown once, with
 * show events posted to the main looper and bid outcomes logged under the tag "KwaiBid".
 */
package com.kwai.network.sdk.loader.business.interstitial.data;

import android.app.Activity;
import android.util.Log;

import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiBidController;

import standin.StandIn;

public class KwaiInterstitialAd {

    private final String tagId;
    private final IKwaiInterstitialAdListener listener;
    private boolean shown;

    /**
     * Win and lose only write a log line here. Nothing is reported back, unlike the Kwai SDK's bid
     * controller, which sends the auction's outcome on.
     */
    private final IKwaiBidController bidController = new IKwaiBidController() {
        @Override
        public void sendBidWin(String price) {
            Log.i("KwaiBid", "win " + tagId + " " + price);
        }

        @Override
        public void sendBidLose(String reason, String winPrice) {
            Log.i("KwaiBid", "lose " + tagId + " " + reason + " " + winPrice);
        }
    };

    public KwaiInterstitialAd(String tagId, IKwaiInterstitialAdListener listener) {
        this.tagId = tagId;
        this.listener = listener;
    }

    /**
     * The price is derived only from the tag id, so every ad loaded for one tag reports the same
     * price. The Kwai SDK prices each ad from its own bid response.
     */
    public String getPrice() {
        return String.valueOf(StandIn.price(tagId));
    }

    public IKwaiBidController getBidController() {
        return bidController;
    }

    public boolean isReady() {
        return !shown;
    }

    public void show(final Activity activity) {
        final boolean showable = activity != null && !shown;
        shown = true;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!showable) {
                listener.onAdShowFailed(new KwaiError(50001, "ad already shown or no activity"));
                return;
            }
            // No full-screen ad is shown. Show, play complete and close all fire in one posted
            // task, whereas the Kwai SDK closes only when the user dismisses the ad.
            listener.onAdShow();
            listener.onAdPlayComplete();
            listener.onAdClose();
        });
    }
}
