package com.tradplus.ads.mobileads.base;

import com.tradplus.ads.network.response.ConfigResponse;

/**
 * A full-screen ad unit of the older core path: the app gets its config (initUnitId), loads it,
 * asks whether an ad is ready and shows one.
 */
public abstract class BaseInterstitial {

    protected String mAdUnitId;
    protected ConfigResponse mConfigResponse;

    public BaseInterstitial(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public abstract void initUnitId();

    public abstract void load();

    public abstract boolean entryAdScenario();

    public abstract boolean entryAdScenario(String adScenarioId);

    public abstract boolean isReady();

    public abstract boolean isAllReady();

    public abstract boolean show();

    public abstract void onResume();

    public abstract void onDestroy();
}
