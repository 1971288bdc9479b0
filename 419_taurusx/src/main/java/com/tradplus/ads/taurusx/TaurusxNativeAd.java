/*
 * Wraps a loaded TaurusX native ad for the mediation core. The constructor reads the title, body
 * and call to action into a TPNativeAdView once. registerClickView passes the app's container and
 * click views to the SDK object so that it can track them. After clean drops the SDK reference,
 * getNetworkObj returns null and registration is skipped.
 */
package com.tradplus.ads.taurusx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taurusx.tax.api.TaurusXNativeAds;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A TaurusX native ad handed to the core: its assets, which the app draws itself. The adapter
 * forwards the SDK's impression and click to it.
 */
public class TaurusxNativeAd extends TPBaseAd {

    /**
     * Not final because clean() sets it to null, and the null check in registerClickView depends
     * on that.
     */
    private TaurusXNativeAds mTaurusXNativeAds;
    private final TPNativeAdView mTPNativeAdView;

    public TaurusxNativeAd(Context context, TaurusXNativeAds taurusXNativeAds) {
        mTaurusXNativeAds = taurusXNativeAds;
        mTPNativeAdView = new TPNativeAdView();
        // The assets are read from the SDK object only here, so getTPNativeView returns the values
        // as they were at construction.
        mTPNativeAdView.setTitle(taurusXNativeAds.getTitle());
        mTPNativeAdView.setSubTitle(taurusXNativeAds.getBody());
        mTPNativeAdView.setCallToAction(taurusXNativeAds.getCallToAction());
    }

    @Override
    public Object getNetworkObj() {
        return mTaurusXNativeAds;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {
        // After clean() the reference is null, so a late registration does nothing instead of
        // throwing.
        if (mTaurusXNativeAds != null) {
            mTaurusXNativeAds.registerView(viewGroup, clickViews);
        }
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
        // No view drawn by the SDK: the app lays out the ad itself from the assets in
        // getTPNativeView.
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
        mTaurusXNativeAds = null;
    }
}
