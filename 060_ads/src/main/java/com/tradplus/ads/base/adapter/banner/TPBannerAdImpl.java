package com.tradplus.ads.base.adapter.banner;

import android.view.View;

import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.common.TPError;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded banner: the network's ad and its view. The adapter reports the banner's show events on
 * it, and they reach the show listener that the core set.
 */
public class TPBannerAdImpl extends TPBaseAd {

    private final Object mNetworkAd;
    private final View mBannerView;

    public TPBannerAdImpl(Object networkAd, View bannerView) {
        mNetworkAd = networkAd;
        mBannerView = bannerView;
    }

    public void adShown() {
        onAdShown();
    }

    public void adClicked() {
        onAdClicked();
    }

    public void adClosed() {
        onAdClosed();
    }

    public void onAdShowFailed(TPError error) {
        onAdVideoError(error);
    }

    @Override
    public Object getNetworkObj() {
        return mNetworkAd;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }

    /** A banner is a rendered view. */
    @Override
    public int getNativeAdType() {
        return AD_TYPE_NATIVE_EXPRESS;
    }

    @Override
    public View getRenderView() {
        return mBannerView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public void clean() {
    }
}
