package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.mobileads.TradPlusErrorCode;

/**
 * How an adapter reports its load to the core: a full-screen ad passes null, a banner its
 * TPBannerAdImpl, a native or media-video ad its TPBaseAd.
 */
public interface TPLoadAdapterListener {

    void loadAdapterLoaded(TPBaseAd ad);

    void loadAdapterLoadFailed(TPError error);

    /** The form older adapters call, with a code that carries the network's message. */
    default void loadAdapterLoadFailed(TradPlusErrorCode errorCode) {
        loadAdapterLoadFailed(new TPError(errorCode));
    }
}
