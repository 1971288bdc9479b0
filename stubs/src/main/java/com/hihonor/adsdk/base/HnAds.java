/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the SDK's start.
 */
package com.hihonor.adsdk.base;

import android.content.Context;

import com.hihonor.adsdk.base.init.HnAdConfig;

public class HnAds {

    private static final HnAds INSTANCE = new HnAds();

    /** The SDK's manager, which tells its version. */
    public static class AdManager {
        public String getSDKVersion() {
            return "1.0.29.300";
        }
    }

    private final AdManager adManager = new AdManager();
    private Context context;
    private HnAdConfig config;

    public static HnAds get() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void init(Context context, HnAdConfig config) {
        this.config = config;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context the SDK was started with, which its views are made in. */
    public Context getContext() {
        return context;
    }

    public AdManager getAdManager() {
        return adManager;
    }
}
