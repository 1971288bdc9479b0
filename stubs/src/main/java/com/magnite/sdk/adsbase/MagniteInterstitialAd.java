/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: a full-screen ad: loaded for a placement, then displayed and hidden.
 */
package com.magnite.sdk.adsbase;

import android.content.Context;
import android.util.Log;

import com.magnite.sdk.adsbase.adlisteners.AdDisplayListener;
import com.magnite.sdk.adsbase.adlisteners.AdEventListener;
import com.magnite.sdk.adsbase.model.AdPreferences;

import standin.StandIn;

public class MagniteInterstitialAd extends Ad {

    public enum AdMode {
        FULLPAGE, REWARDED_VIDEO
    }

    protected final Context context;
    private boolean ready;

    public MagniteInterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdMode mode, AdPreferences preferences, final AdEventListener listener, String payload) {
        final String placement = preferences == null ? null : preferences.getAdTag();
        Log.i("MagniteSDK", "loadAd " + mode + " " + placement + (payload == null ? "" : " with bid payload " + payload));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!MagniteSDK.isInitialized() || StandIn.isEmpty(placement)) {
                    errorMessage = "No placement: ad tag is empty";
                    listener.onFailedToReceiveAd(MagniteInterstitialAd.this);
                    return;
                }
                ready = true;
                listener.onReceiveAd(MagniteInterstitialAd.this);
            }
        });
    }

    public void showAd(final AdDisplayListener listener) {
        final boolean shown = ready;
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    errorMessage = "Ad is not ready";
                    listener.adNotDisplayed(MagniteInterstitialAd.this);
                    return;
                }
                // Nothing is put on screen. Displayed and hidden fire back to back in one posted
                // task, whereas the Magnite SDK opens a full-screen ad and reports hidden only
                // once the user closes it.
                listener.adDisplayed(MagniteInterstitialAd.this);
                onEnded();
                listener.adHidden(MagniteInterstitialAd.this);
            }
        });
    }

    /** Runs when the ad has played to its end, before it is hidden. */
    protected void onEnded() {
    }

    public boolean isReady() {
        return ready;
    }
}
