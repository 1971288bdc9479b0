package com.tradplus.ads.base.bean;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native, banner or media-video ad that an adapter hands to the core. The core renders
 * it (a ready view, or the assets of getTPNativeView) and sets the show listener that the ad's
 * events reach.
 */
public abstract class TPBaseAd {

    /** Assets that the app lays out itself. */
    public static final int AD_TYPE_NORMAL_NATIVE = 0;
    /** A view that the network rendered. */
    public static final int AD_TYPE_NATIVE_EXPRESS = 1;

    protected TPShowAdapterListener mShowListener;
    protected ArrayList<String> downloadImgUrls = new ArrayList<>();

    public void setShowListener(TPShowAdapterListener showListener) {
        mShowListener = showListener;
    }

    public abstract Object getNetworkObj();

    /** Makes the views of a laid-out ad clickable. */
    public abstract void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews);

    public abstract TPNativeAdView getTPNativeView();

    public abstract int getNativeAdType();

    public abstract View getRenderView();

    public abstract List<View> getMediaViews();

    public abstract ViewGroup getCustomAdContainer();

    public abstract void clean();

    /** Images to download before the load is reported, when the app asks for that. */
    public ArrayList<String> getDownloadImgUrls() {
        return downloadImgUrls;
    }

    /** Called once the laid-out ad is in its container. */
    public void registerClickAfterRender(ViewGroup viewGroup, ArrayList<View> clickViews) {
    }

    public Object getTPAdVideoPlayer() {
        return null;
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void registerFriendlyObstruction(View view, int purpose, String reason) {
    }

    public void unregisterAllFriendlyObstructions() {
    }

    public void onAdShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    public void onAdClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    public void onAdClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

    /** The same events in the form some adapters call them. */
    public void onAdShow() {
        onAdShown();
    }

    public void onAdClick() {
        onAdClicked();
    }

    public void onAdClose() {
        onAdClosed();
    }

    public void onAdVideoStart() {
        if (mShowListener != null) {
            mShowListener.onAdVideoStart();
        }
    }

    public void onAdVideoEnd() {
        if (mShowListener != null) {
            mShowListener.onAdVideoEnd();
        }
    }

    public void onAdVideoError(TPError error) {
        if (mShowListener != null) {
            mShowListener.onAdVideoError(error);
        }
    }
}
