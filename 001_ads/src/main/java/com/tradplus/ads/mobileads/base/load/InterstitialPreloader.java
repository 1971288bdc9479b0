package com.tradplus.ads.mobileads.base.load;

/** The preloader as the ad unit sees it; its LoadActionListener is the cache's. */
public class InterstitialPreloader extends com.tradplus.ads.mobileads.interstitial.load.InterstitialPreloader {
}
