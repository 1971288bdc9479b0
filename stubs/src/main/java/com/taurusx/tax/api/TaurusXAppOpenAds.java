/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: an app-open ad, shown
 * once it is loaded, then closed.
 */
package com.taurusx.tax.api;

import android.content.Context;

import standin.StandIn;

public class TaurusXAppOpenAds extends AdUnit {

    private OnTaurusXAppOpenAdListener listener;

    public TaurusXAppOpenAds(Context context) {
    }

    public void setListener(OnTaurusXAppOpenAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        request(null);
    }

    public void loadAdFromBid(String bidPayload) {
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
                // SDK's app-open ad stays up until the user closes it.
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
