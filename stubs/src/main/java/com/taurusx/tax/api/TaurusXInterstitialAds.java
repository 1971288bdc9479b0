/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: an interstitial, shown
 * once it is loaded, then closed.
 */
package com.taurusx.tax.api;

import android.content.Context;

import standin.StandIn;

public class TaurusXInterstitialAds extends AdUnit {

    private OnTaurusXInterstitialListener listener;
    private String channel;
    private boolean mute;

    public TaurusXInterstitialAds(Context context) {
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setListener(OnTaurusXInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadInterstitial() {
        request(null);
    }

    public void loadInterstitialFromBid(String bidPayload) {
        request(bidPayload);
    }

    public void show() {
        final boolean shown = ready;
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!shown) {
                    listener.onAdShowFailed(new TaurusXAdError(NOT_READY, "the ad is not ready"));
                    return;
                }
                // Shown is followed at once by closed, and nothing goes on screen, whereas the
                // SDK's interstitial stays up until the user closes it; channel and mute are
                // stored but never used here.
                listener.onAdShown();
                listener.onAdClosed();
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }

    @Override
    void onLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    void onFailedToLoad(TaurusXAdError error) {
        if (listener != null) {
            listener.onAdFailedToLoad(error);
        }
    }
}
