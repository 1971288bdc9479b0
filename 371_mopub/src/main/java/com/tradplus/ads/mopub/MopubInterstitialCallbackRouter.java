package com.tradplus.ads.mopub;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's rewarded ads report by ad unit id, so the adapters keep their load and show
 * listeners here under that id and look them up when an event arrives.
 */
public class MopubInterstitialCallbackRouter {

    private static MopubInterstitialCallbackRouter sInstance;

    private final Map<String, TPLoadAdapterListener> mListeners = new HashMap<>();
    private final Map<String, TPShowAdapterListener> mShowListeners = new HashMap<>();

    public static synchronized MopubInterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new MopubInterstitialCallbackRouter();
        }
        return sInstance;
    }

    public synchronized void addListener(String adUnitId, TPLoadAdapterListener listener) {
        mListeners.put(adUnitId, listener);
    }

    public synchronized TPLoadAdapterListener getListener(String adUnitId) {
        return mListeners.get(adUnitId);
    }

    public synchronized void addShowListener(String adUnitId, TPShowAdapterListener listener) {
        mShowListeners.put(adUnitId, listener);
    }

    public synchronized TPShowAdapterListener getShowListener(String adUnitId) {
        return mShowListeners.get(adUnitId);
    }

    public synchronized void removeListeners(String adUnitId) {
        mListeners.remove(adUnitId);
        mShowListeners.remove(adUnitId);
    }
}
