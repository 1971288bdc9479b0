/*
 * Keeps three things for each placement id in three separate maps: the helium adapter's load
 * listener, its show listener and its reward. The add methods fill the maps, and the get methods
 * look up the two listeners by the same id.
 */
package com.tradplus.ads.helium_ads;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the helium adapters' listeners and reward settings by placement id, for the SDK callbacks
 * of that placement to find.
 */
public class HeliumInterstitialCallbackRouter {
    private static HeliumInterstitialCallbackRouter sInstance;

    /**
     * Each map keeps one value per placement id. Adding for an id already present replaces the
     * earlier value, so the adapter that registered last gets the callbacks.
     */
    private final Map<String, TPLoadAdapterListener> mListeners = new HashMap<>();
    private final Map<String, TPShowAdapterListener> mShowListeners = new HashMap<>();
    private final Map<String, HeliumPidReward> mPidRewards = new HashMap<>();

    public synchronized static HeliumInterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new HeliumInterstitialCallbackRouter();
        }
        return sInstance;
    }

    public void addListener(String placementId, TPLoadAdapterListener listener) {
        mListeners.put(placementId, listener);
    }

    /**
     * Returns null when no load listener was added for the id.
     */
    public TPLoadAdapterListener getListener(String placementId) {
        return mListeners.get(placementId);
    }

    public void addShowListener(String placementId, TPShowAdapterListener listener) {
        mShowListeners.put(placementId, listener);
    }

    public TPShowAdapterListener getShowListener(String placementId) {
        return mShowListeners.get(placementId);
    }

    public void addPidListener(String placementId, HeliumPidReward pidReward) {
        mPidRewards.put(placementId, pidReward);
    }
}
