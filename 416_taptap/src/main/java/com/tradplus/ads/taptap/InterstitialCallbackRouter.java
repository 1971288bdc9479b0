package com.tradplus.ads.taptap;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds, per placement id, the load and show listeners of the TapTap rewarded video adapter
 * that uses the placement, so that callbacks reach the adapter now registered for it. Adding the
 * same placement again replaces the earlier listener.
 */
public class InterstitialCallbackRouter {

    private static InterstitialCallbackRouter instance;

    private final Map<String, TPLoadAdapterListener> listeners = new HashMap<>();
    private final Map<String, TPShowAdapterListener> showListeners = new HashMap<>();

    private InterstitialCallbackRouter() {
    }

    public static synchronized InterstitialCallbackRouter getInstance() {
        if (instance == null) {
            instance = new InterstitialCallbackRouter();
        }
        return instance;
    }

    public void addListener(String placementId, TPLoadAdapterListener listener) {
        listeners.put(placementId, listener);
    }

    public TPLoadAdapterListener getListener(String placementId) {
        return listeners.get(placementId);
    }

    public void addShowListener(String placementId, TPShowAdapterListener listener) {
        showListeners.put(placementId, listener);
    }

    public TPShowAdapterListener getShowListener(String placementId) {
        return showListeners.get(placementId);
    }

    public void removeListeners(String placementId) {
        listeners.remove(placementId);
        showListeners.remove(placementId);
    }
}
