/*
 * Stand-in for the MoPub SDK (outside code that can't be had here): an interstitial. A load
 * answers through its listener on the main looper; showing a loaded ad fires shown, then dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;

import standin.StandIn;

public class MoPubInterstitial {

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * The activity is ignored in this stub, while the real MoPubInterstitial keeps it to show the
     * ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandIn.isEmpty(adUnitId)) {
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            ready = true;
            listener.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        // Nothing is displayed: shown and dismissed fire back to back in one posted task, whereas
        // the real interstitial opens a full-screen ad and is dismissed only when the user closes
        // it.
        StandIn.post(() -> {
            if (listener != null) {
                listener.onInterstitialShown(this);
                listener.onInterstitialDismissed(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
