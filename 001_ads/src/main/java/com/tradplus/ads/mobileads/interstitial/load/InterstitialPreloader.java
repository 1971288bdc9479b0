package com.tradplus.ads.mobileads.interstitial.load;

import com.tradplus.ads.mobileads.TradPlusInterstitial;

/** Starts loading the ads of a cache. */
public class InterstitialPreloader {

    /** Hears what a load round of an ad unit did (action: "1" loading, "4" frequency-limited, "7" no network, "8" cache full, "9" no ad source). */
    public interface LoadActionListener {
        void onLoadAction(String action, String requestId);
    }

    public void preload(TradPlusInterstitial interstitial) {
        interstitial.load();
    }
}
