/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: an in-stream video ad
 * that, shown in the app's container, plays to its end; a tap on it is a click.
 */
package com.taurusx.tax.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.StandIn;

public class TaurusXInstreamAds extends AdUnit {

    static final int DURATION_MILLIS = 15000;

    private OnTaurusXInstreamListener listener;
    private boolean mute;

    public TaurusXInstreamAds(Context context) {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setListener(OnTaurusXInstreamListener listener) {
        this.listener = listener;
    }

    public void loadInstream() {
        request(null);
    }

    public void loadInstreamFromBid(String bidPayload) {
        request(bidPayload);
    }

    public void show(ViewGroup container) {
        final boolean shown = ready && container != null;
        ready = false;
        if (shown) {
            TextView view = new TextView(container.getContext());
            view.setText("TaurusX video " + adUnitId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            container.addView(view);
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!shown) {
                    listener.onAdShowFailed(new TaurusXAdError(NOT_READY, "the ad is not ready or has no container"));
                    return;
                }
                // All four events fire at once, and progress is reported once, as already
                // complete, whereas the SDK plays the video in the container over time; mute is
                // stored but never used here.
                listener.onAdShown();
                listener.onPlayStart();
                listener.onProgress(DURATION_MILLIS, DURATION_MILLIS);
                listener.onPlayEnd();
            }
        });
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
