/*
 * Keeps each Magnite full-screen adapter's load and show listeners under its placement id. The
 * getters look them up when an SDK callback fires, and removeListeners drops both.
 */
package com.tradplus.ads.magnite;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The load and show listeners of the Magnite full-screen adapters, by placement id, which the SDK's
 * callbacks look up when they fire.
 */
public class InterstitialCallbackRouter {

    private static InterstitialCallbackRouter sInstance;
    /**
     * ConcurrentHashMap refuses null keys and values, so every method checks for null before
     * touching these maps.
     */
    private final Map<String, TPLoadAdapterListener> mListeners = new ConcurrentHashMap<>();
    private final Map<String, TPShowAdapterListener> mShowListeners = new ConcurrentHashMap<>();

    public static synchronized InterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialCallbackRouter();
        }
        return sInstance;
    }

    public void addListener(String placementId, TPLoadAdapterListener listener) {
        // A null id or listener is ignored rather than stored. A later add for the same id
        // replaces the earlier listener.
        if (placementId != null && listener != null) {
            mListeners.put(placementId, listener);
        }
    }

    public TPLoadAdapterListener getListener(String placementId) {
        // A null id returns null without reaching get, which would throw for a null key.
        return placementId == null ? null : mListeners.get(placementId);
    }

    public void addShowListener(String placementId, TPShowAdapterListener listener) {
        if (placementId != null && listener != null) {
            mShowListeners.put(placementId, listener);
        }
    }

    public TPShowAdapterListener getShowListener(String placementId) {
        return placementId == null ? null : mShowListeners.get(placementId);
    }

    public void removeListeners(String placementId) {
        if (placementId != null) {
            // Clears both listeners for the id, so later callbacks for it find null.
            mListeners.remove(placementId);
            mShowListeners.remove(placementId);
        }
    }
}
