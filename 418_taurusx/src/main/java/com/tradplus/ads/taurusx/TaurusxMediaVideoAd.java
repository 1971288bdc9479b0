/*
 * Holds a TaurusX in-stream ad together with the app's video player and a container set later.
 * start() shows the ad in that container. The same container is also returned as both the render
 * view and the custom ad container.
 */
package com.tradplus.ads.taurusx;

import android.view.View;
import android.view.ViewGroup;

import com.taurusx.tax.api.TaurusXInstreamAds;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPVideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A TaurusX in-stream video ad handed to the core: started, the SDK plays it in the container the
 * adapter gave it. The app's player travels with it.
 */
public class TaurusxMediaVideoAd extends TPBaseAd {

    private final TaurusXInstreamAds mTaurusXInstreamAds;
    private final TPVideoAdPlayer mTPVideoAdPlayer;
    private ViewGroup mAdContainerView;

    public TaurusxMediaVideoAd(TaurusXInstreamAds taurusXInstreamAds, TPVideoAdPlayer tpVideoAdPlayer) {
        mTaurusXInstreamAds = taurusXInstreamAds;
        mTPVideoAdPlayer = tpVideoAdPlayer;
    }

    /**
     * Must be called before start(), or start passes null to the SDK's show.
     */
    public void setAdContainerView(ViewGroup adContainerView) {
        mAdContainerView = adContainerView;
    }

    @Override
    public void start() {
        mTaurusXInstreamAds.show(mAdContainerView);
    }

    @Override
    public Object getTPAdVideoPlayer() {
        // Returns the player given at construction.
        return mTPVideoAdPlayer;
    }

    @Override
    public Object getNetworkObj() {
        return mTaurusXInstreamAds;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }

    @Override
    public int getNativeAdType() {
        return 0;
    }

    @Override
    public View getRenderView() {
        // Before setAdContainerView is called, this and getCustomAdContainer return null.
        return mAdContainerView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return mAdContainerView;
    }

    /**
     * Nothing is released: the container and the SDK object stay referenced.
     */
    @Override
    public void clean() {
    }
}
