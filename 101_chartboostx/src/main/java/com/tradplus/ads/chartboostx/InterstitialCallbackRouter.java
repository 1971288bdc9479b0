package com.tradplus.ads.chartboostx;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the adapters' load and show listeners by location, because the Chartboost callbacks carry
 * only the location. A null location is a key like any other.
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

    public void addListener(String location, TPLoadAdapterListener listener) {
        mListeners.put(location, listener);
    }

    public TPLoadAdapterListener getListener(String location) {
        return mListeners.get(location);
    }

    public void addShowListener(String location, TPShowAdapterListener listener) {
        mShowListeners.put(location, listener);
    }

    public TPShowAdapterListener getShowListener(String location) {
        return mShowListeners.get(location);
    }
}
