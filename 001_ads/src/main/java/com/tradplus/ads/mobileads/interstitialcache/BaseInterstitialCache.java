package com.tradplus.ads.mobileads.interstitialcache;

/** The cache of loaded full-screen ads of one ad unit. */
public abstract class BaseInterstitialCache {

    /** Hears that a load round has put its ads in the cache. */
    public interface OnDataUpdateListener {
        void onDataUpdate();
    }

    /** Whether every slot of the cache holds a ready ad. */
    public abstract boolean isAllReady();

    /** Whether the cache lacks ready ads, so that a new load should fill it. */
    public boolean shouldReload() {
        return !isAllReady();
    }
}
