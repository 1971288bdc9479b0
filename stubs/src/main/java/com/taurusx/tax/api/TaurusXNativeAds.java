/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: a native ad that the app
 * draws from its assets; once its views are registered it counts an impression, and a tap on them
 * is a click.
 */
package com.taurusx.tax.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.StandIn;

public class TaurusXNativeAds extends AdUnit {

    private OnTaurusXNativeListener listener;

    public TaurusXNativeAds(Context context) {
    }

    public void setListener(OnTaurusXNativeListener listener) {
        this.listener = listener;
    }

    public void loadNative() {
        request(null);
    }

    public void loadNativeFromBid(String bidPayload) {
        request(bidPayload);
    }

    public String getTitle() {
        return "TaurusX native " + adUnitId;
    }

    public String getBody() {
        return "An ad for unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void registerView(ViewGroup container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) {
                        listener.onClicked();
                    }
                }
            });
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onImpression();
                }
            }
        });
    }

    @Override
    void onLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    @Override
    void onFailedToLoad(TaurusXAdError error) {
        if (listener != null) {
            listener.onAdFailedToLoad(error);
        }
    }
}
