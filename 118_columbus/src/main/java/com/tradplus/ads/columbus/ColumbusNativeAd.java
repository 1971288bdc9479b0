/*
 * Wraps one Columbus NativeAd for TradPlus self-rendering. Its assets are read once in the
 * constructor into a TPNativeAdView, the image URLs to download are taken from that view, and the
 * Columbus object stays reachable through getNetworkObj.
 */
package com.tradplus.ads.columbus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies a Columbus NativeAd's assets into a TPNativeAdView for self-rendering. The adapter passes
 * the ad's click and impression events on through adClicked and adShown.
 */
public class ColumbusNativeAd extends TPBaseAd {

    private final NativeAd mNativeAd;
    /**
     * Filled only in the constructor, so later changes on the NativeAd do not reach it.
     */
    private final TPNativeAdView mTPNativeAdView = new TPNativeAdView();

    public ColumbusNativeAd(Context context, NativeAd nativeAd) {
        mNativeAd = nativeAd;
        mTPNativeAdView.setTitle(nativeAd.getAdTitle());
        mTPNativeAdView.setSubTitle(nativeAd.getAdBody());
        mTPNativeAdView.setCallToAction(nativeAd.getAdCallToAction());
        mTPNativeAdView.setIconImageUrl(nativeAd.getAdIconUrl());
        mTPNativeAdView.setMainImageUrl(nativeAd.getAdCoverImageUrl());
    }

    public void adClicked() {
        // mShowListener is inherited from TPBaseAd; while it is null the click is dropped, not
        // queued.
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    public void adShown() {
        // Same null rule as adClicked: a show reported before a listener is set is lost.
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    @Override
    public Object getNetworkObj() {
        return mNativeAd;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {
        // Only clickViews are handed to the Columbus ad; viewGroup is not passed on.
        mNativeAd.registerViewForInteraction(clickViews);
    }

    @Override
    public ArrayList<String> getDownloadImgUrls() {
        // Cleared first so repeated calls do not pile up duplicate URLs. The icon goes before the
        // main image and empty or null URLs are left out, so the list ends with zero, one or two
        // entries.
        downloadImgUrls.clear();
        if (!TextUtils.isEmpty(mTPNativeAdView.getIconImageUrl())) {
            downloadImgUrls.add(mTPNativeAdView.getIconImageUrl());
        }
        if (!TextUtils.isEmpty(mTPNativeAdView.getMainImageUrl())) {
            downloadImgUrls.add(mTPNativeAdView.getMainImageUrl());
        }
        return super.getDownloadImgUrls();
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        return 0;
    }

    @Override
    public View getRenderView() {
        return null;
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
