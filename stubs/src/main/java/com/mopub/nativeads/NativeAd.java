/*
 * Stand-in for the MoPub SDK (outside code that can't be had here): a loaded native ad.
 * Preparing a view fires the impression on the main looper, and a tap on that view fires click.
 */
package com.mopub.nativeads;

import android.view.View;

import standin.StandIn;

public class NativeAd {

    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;

    NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public void prepare(final View view) {
        view.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick(v);
            }
        });
        StandIn.post(() -> {
            if (eventListener != null) {
                eventListener.onImpression(view);
            }
        });
    }

    public void destroy() {
        eventListener = null;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
