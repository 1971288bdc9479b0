package com.tradplus.ads.vungle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.util.DeviceUtils;
import com.vungle.ads.NativeAd;
import com.vungle.ads.VungleBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A Vungle ad handed to the core as a native ad: a native ad's assets, which the app draws
 * (type 0), or a banner view that the SDK drew, at the given height in dp (type 1). The adapter
 * forwards the SDK's impression, click, end and play failure to it.
 */
public class VungleTpNativeAd extends TPBaseAd {

    private final int mType;
    private NativeAd mNativeAd;
    private TPNativeAdView mTPNativeAdView;
    private VungleBannerView mBannerView;

    public VungleTpNativeAd(Context context, NativeAd nativeAd, int type) {
        mType = type;
        mNativeAd = nativeAd;
        mTPNativeAdView = new TPNativeAdView();
        mTPNativeAdView.setTitle(nativeAd.getAdTitle());
        mTPNativeAdView.setSubTitle(nativeAd.getAdBodyText());
        mTPNativeAdView.setCallToAction(nativeAd.getAdCallToActionText());
    }

    public VungleTpNativeAd(Context context, VungleBannerView bannerView, int type, int height) {
        mType = type;
        mBannerView = bannerView;
        if (height > 0) {
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtils.dip2px(context, height)));
        }
    }

    @Override
    public Object getNetworkObj() {
        return mNativeAd != null ? mNativeAd : mBannerView;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {
        if (mNativeAd != null) {
            mNativeAd.registerViewForInteraction(viewGroup, clickViews);
        }
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        return mType;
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
        mNativeAd = null;
        mBannerView = null;
    }
}
