/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: a native request for a placement (the preferences' ad tag), which answers with the number of ads asked for.
 */
package com.magnite.sdk.ads.nativead;

import android.content.Context;

import com.magnite.sdk.adsbase.Ad;
import com.magnite.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

import standin.StandIn;

public class MagniteNativeAd extends Ad {

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public MagniteNativeAd(Context context) {
    }

    public void loadAd(final NativeAdPreferences preferences, final AdEventListener listener, String payload) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String placement = preferences.getAdTag();
                if (StandIn.isEmpty(placement)) {
                    errorMessage = "No placement: ad tag is empty";
                    listener.onFailedToReceiveAd(MagniteNativeAd.this);
                    return;
                }
                nativeAds.clear();
                for (int i = 1; i <= preferences.getAdsNumber(); i++) {
                    nativeAds.add(new NativeAdDetails(placement, i));
                }
                listener.onReceiveAd(MagniteNativeAd.this);
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
