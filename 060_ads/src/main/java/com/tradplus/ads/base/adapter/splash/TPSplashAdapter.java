package com.tradplus.ads.base.adapter.splash;

import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** A splash adapter: loaded, then shown into the container that the core hands it. */
public abstract class TPSplashAdapter extends TPBaseAdapter {

    protected ViewGroup mAdContainerView;

    public abstract boolean isReady();

    public abstract void showAd();

    public void setAdContainerView(ViewGroup adContainerView) {
        mAdContainerView = adContainerView;
    }
}
