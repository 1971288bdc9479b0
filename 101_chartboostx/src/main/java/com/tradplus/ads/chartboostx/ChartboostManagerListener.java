/*
 * Keeps one map from placement id to interstitial event listener, reached through a lazily created
 * singleton. addListener writes into the same map that getListeners returns, so adding a repeated
 * pid replaces the earlier listener.
 */
package com.tradplus.ads.chartboostx;

import com.tradplus.ads.mobileads.CustomEventInterstitial;

import java.util.HashMap;
import java.util.Map;

public class ChartboostManagerListener {

    private ChartboostManagerListener() { }

    private static ChartboostManagerListener chartboostManagerListener = null;

    public static ChartboostManagerListener instance() {
        if (chartboostManagerListener == null) {
            chartboostManagerListener = new ChartboostManagerListener();
        }
        return chartboostManagerListener;
    }

    private Map<String, CustomEventInterstitial.CustomEventInterstitialListener> listeners = new HashMap<>();


    /**
     * Returns the live map rather than a copy, so callers' changes affect later lookups.
     */
    public Map<String, CustomEventInterstitial.CustomEventInterstitialListener> getListeners() {
        return listeners;
    }

    public void addListener(String pid, CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener) {
        getListeners().put(pid,customEventInterstitialListener);
    }
}
