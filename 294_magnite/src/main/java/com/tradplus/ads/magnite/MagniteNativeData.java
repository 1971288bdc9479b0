/*
 * Wraps one loaded native ad detail as a base ad. The constructor copies the detail's title,
 * description, call to action, secondary and main image URLs and rating into a native view model,
 * which getTPNativeView and getDownloadImgUrls later read. registerClickView hands the caller's
 * container and click views to the detail and forwards its displayed and clicked callbacks to the
 * inherited show listener.
 */
package com.tradplus.ads.magnite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.magnite.sdk.ads.nativead.NativeAdDetails;
import com.magnite.sdk.ads.nativead.NativeAdDisplayListener;
import com.magnite.sdk.ads.nativead.NativeAdInterface;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MagniteNativeData extends TPBaseAd {

    public static final String TAG = "MagniteNative";
    private NativeAdDetails mNativeAdDetail;
    /**
     * Built once in the constructor, so every getter returns the same filled model.
     */
    private TPNativeAdView mTpNativeAdView;

    public MagniteNativeData(Context context, NativeAdDetails nativeAdDetails) {
        mNativeAdDetail = nativeAdDetails;
        initNativeAd();
    }

    /**
     * Each text or URL field is set only when non-empty, so blank values leave the model's field
     * unset.
     */
    private void initNativeAd() {
        mTpNativeAdView = new TPNativeAdView();
        String headLine = mNativeAdDetail.getTitle();
        if (!TextUtils.isEmpty(headLine)) {
            mTpNativeAdView.setTitle(headLine);
        }
        String body = mNativeAdDetail.getDescription();
        if (!TextUtils.isEmpty(body)) {
            mTpNativeAdView.setSubTitle(body);
        }
        String call = mNativeAdDetail.getCallToAction();
        if (!TextUtils.isEmpty(call)) {
            mTpNativeAdView.setCallToAction(call);
        }
        // The secondary image URL is used as the icon, and the main image URL as the large image.
        String icon = mNativeAdDetail.getSecondaryImageUrl();
        if (!TextUtils.isEmpty(icon)) {
            mTpNativeAdView.setIconImageUrl(icon);
        }

        String image = mNativeAdDetail.getImageUrl();
        if (!TextUtils.isEmpty(image)) {
            mTpNativeAdView.setMainImageUrl(image);
        }

        float nativeRating = mNativeAdDetail.getRating();

        // A boxed float is never null, so a star rating is always set, whatever number the detail
        // reports.
        Double mNativeRating;
        mNativeRating = (double) nativeRating;
        Log.i("StarRating", "Start.io StarRating: " + mNativeRating);
        if (mNativeRating != null) {
            mTpNativeAdView.setStarRating(mNativeRating);
        }
    }

    @Override
    public ArrayList<String> getDownloadImgUrls() {

        // Cleared before refilling so repeated calls don't add the same URLs again; the order is
        // icon first, then main image.
        downloadImgUrls.clear();
        if (!TextUtils.isEmpty(mTpNativeAdView.getIconImageUrl())) {
            downloadImgUrls.add(mTpNativeAdView.getIconImageUrl());
        }

        if (!TextUtils.isEmpty(mTpNativeAdView.getMainImageUrl())) {
            downloadImgUrls.add(mTpNativeAdView.getMainImageUrl());
        }

        return super.getDownloadImgUrls();
    }

    @Override
    public Object getNetworkObj() {
        return mNativeAdDetail;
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
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public List<View> getMediaViews() {
        return Collections.emptyList();
    }

    @Override
    public void registerClickView(ViewGroup container, ArrayList<View> clickViews) {
        // With no detail, no views are registered and no show or click callbacks will fire.
        if (mNativeAdDetail != null) {
            mNativeAdDetail.registerViewForInteraction(container, clickViews, new NativeAdDisplayListener() {
                @Override
                public void adHidden(NativeAdInterface nativeAdInterface) {
                    Log.i(TAG, "adHidden: ");

                }

                @Override
                public void adDisplayed(NativeAdInterface nativeAdInterface) {
                    Log.i(TAG, "adDisplayed: ");
                    // The listener may be unset when the detail reports a display, so it is
                    // checked on each callback.
                    if (mShowListener != null) {
                        mShowListener.onAdShown();
                    }
                }

                @Override
                public void adClicked(NativeAdInterface nativeAdInterface) {
                    Log.i(TAG, "adClicked: ");
                    if (mShowListener != null) {
                        mShowListener.onAdClicked();
                    }
                }

                @Override
                public void adNotDisplayed(NativeAdInterface nativeAdInterface) {
                    Log.i(TAG, "adNotDisplayed: ");

                }
            });
        }

    }

    @Override
    public void clean() {

    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTpNativeAdView;
    }
}
