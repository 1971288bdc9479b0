package com.tradplus.ads.base.adapter.interstitial;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** An interstitial adapter: loaded, then shown on the foreground Activity. */
public abstract class TPInterstitialAdapter extends TPBaseAdapter {

    public abstract boolean isReady();

    public abstract void showAd();
}
