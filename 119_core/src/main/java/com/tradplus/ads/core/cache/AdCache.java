package com.tradplus.ads.core.cache;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.interactive.TPInterActiveAdapter;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.adapter.mediavideo.TPMediaVideoAdapter;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.track.LoadLifecycleCallback;

/**
 * One loaded ad: the adapter that loaded it (and shows it), the ad object it reported (a native
 * ad or a banner; null for full-screen formats), its waterfall source and its load's callback.
 */
public class AdCache {

    private final TPBaseAdapter mAdapter;
    private final TPBaseAd mAdObj;
    private final ConfigResponse.WaterfallBean mConfigBean;
    private final LoadLifecycleCallback mCallback;

    public AdCache(TPBaseAdapter adapter, TPBaseAd adObj, ConfigResponse.WaterfallBean configBean, LoadLifecycleCallback callback) {
        mAdapter = adapter;
        mAdObj = adObj;
        mConfigBean = configBean;
        mCallback = callback;
    }

    public TPBaseAdapter getAdapter() {
        return mAdapter;
    }

    public TPBaseAd getAdObj() {
        return mAdObj;
    }

    public ConfigResponse.WaterfallBean getConfigBean() {
        return mConfigBean;
    }

    public LoadLifecycleCallback getCallback() {
        return mCallback;
    }

    /** The price the ad was won at: the bid's price, else the source's configured eCPM. */
    public double getEcpm() {
        return mConfigBean == null ? 0 : mConfigBean.getEcpm();
    }

    public boolean isExpired() {
        return mAdapter.isAdsTimeOut();
    }

    /** Not expired, and, for the formats that can tell, the network says it can show. */
    public boolean isReady() {
        if (isExpired()) {
            return false;
        }
        if (mAdapter instanceof TPInterstitialAdapter) {
            return ((TPInterstitialAdapter) mAdapter).isReady();
        }
        if (mAdapter instanceof TPRewardAdapter) {
            return ((TPRewardAdapter) mAdapter).isReady();
        }
        if (mAdapter instanceof TPSplashAdapter) {
            return ((TPSplashAdapter) mAdapter).isReady();
        }
        if (mAdapter instanceof TPInterActiveAdapter) {
            return ((TPInterActiveAdapter) mAdapter).isReady();
        }
        if (mAdapter instanceof TPMediaVideoAdapter) {
            return ((TPMediaVideoAdapter) mAdapter).isReady();
        }
        return true;
    }
}
