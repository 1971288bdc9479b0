package com.tradplus.ads.maticoo;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's full-screen ads report by placement id, so the adapters keep their load and show
 * listeners here under that id and look them up when an event arrives.
 */
public class InterstitialCallbackRouter {

    private static InterstitialCallbackRouter sInstance;

    private final Map<String, TPLoadAdapterListener> mListeners = new HashMap<>();
    private final Map<String, TPShowAdapterListener> mShowListeners = new HashMap<>();

    public static synchronized InterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialCallbackRouter();
        }
        return sInstance;
    }

    public synchronized void addListener(String placementId, TPLoadAdapterListener listener) {
        mListeners.put(placementId, listener);
    }

    public synchronized TPLoadAdapterListener getListener(String placementId) {
        return mListeners.get(placementId);
    }

    public synchronized void addShowListener(String placementId, TPShowAdapterListener listener) {
        mShowListeners.put(placementId, listener);
    }

    public synchronized TPShowAdapterListener getShowListener(String placementId) {
        return mShowListeners.get(placementId);
    }

    public synchronized void removeListeners(String placementId) {
        mListeners.remove(placementId);
        mShowListeners.remove(placementId);
    }
}
