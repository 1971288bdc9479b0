/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: what every loaded ad shares. Its price comes from the slot; win and loss notices are logged; its view makes an impression when it goes on screen and a click when tapped.
 */
package com.hihonor.adsdk.base.api;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.callback.AdListener;

import standin.StandIn;

public abstract class BaseExpressAd {

    private static final String TAG = "HnAds";

    protected final AdSlot adSlot;
    protected AdListener adListener = new AdListener();
    private View expressAdView;
    private boolean impressed;

    protected BaseExpressAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    /** Why an ad can't be loaded for the slot (SDK not started, no slot id), or null. */
    public static String refusal(AdSlot adSlot) {
        if (!HnAds.get().isInitialized()) {
            return "SDK not initialized";
        }
        if (adSlot == null || StandIn.isEmpty(adSlot.getSlotId())) {
            return "ad slot id is empty";
        }
        return null;
    }

    /** 1: the ad carries its own price (getEcpm), in cents; 0: a hosted ad, without one (price 0). */
    public int getMediaBidMode() {
        return StandIn.price(adSlot.getSlotId()) > 0 ? 1 : 0;
    }

    public long getEcpm() {
        return Math.round(StandIn.price(adSlot.getSlotId()) * 100);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener != null ? adListener : new AdListener();
    }

    public void sendWinNotification(long price, long secondPrice) {
        Log.i(TAG, "win notice: slot " + adSlot.getSlotId() + ", price " + price + ", second price " + secondPrice);
    }

    public void sendLossNotification(long winnerPrice, int reason, String winner, String packageName) {
        Log.i(TAG, "loss notice: slot " + adSlot.getSlotId() + ", winner price " + winnerPrice + ", reason " + reason
                + ", winner " + winner + ", app " + packageName);
    }

    public void release() {
        adListener = new AdListener();
    }

    /** Reports the impression, once; an ad that closes by itself then closes. */
    protected void impression(boolean closes) {
        if (impressed) {
            return;
        }
        impressed = true;
        adListener.onAdImpression();
        if (closes) {
            adListener.onAdClosed();
        }
    }

    protected void click() {
        adListener.onAdClicked();
    }

    /** The ad's view, made once: an impression when attached to a window, a click when tapped. */
    protected View expressView(final boolean closes) {
        if (expressAdView == null) {
            TextView view = new TextView(HnAds.get().getContext());
            view.setText("Honor ad for slot " + adSlot.getSlotId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    StandIn.post(new Runnable() {
                        @Override
                        public void run() {
                            impression(closes);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            expressAdView = view;
        }
        return expressAdView;
    }
}
