/*
 * Adapts a MoPub NativeAd to the TPBaseAd interface. The constructor copies the title, text, image
 * URLs and call-to-action into a TPNativeAdView and forwards MoPub impression and click events to
 * mShowListener. registerClickView hands the container to MoPub through prepare,
 * getDownloadImgUrls exposes the images, and clean destroys the ad.
 */
package com.tradplus.ads.mopub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.ArrayList;
import java.util.List;

public class MopubNativeAd extends TPBaseAd {

    private TPNativeAdView tpNativeAdView;
    private Context mContext;
    private NativeAd mNativeAd;

    public MopubNativeAd(Context mContext, NativeAd ad) {
        this.mContext = mContext;
        this.mNativeAd = ad;
        initAdInfo();
    }

    private void initAdInfo() {
        tpNativeAdView = new TPNativeAdView();

        // Only static ads fill the view; other ad kinds leave every field unset, so
        // getDownloadImgUrls later adds no URLs.
        if (mNativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
            StaticNativeAd nativeAd = (StaticNativeAd) mNativeAd.getBaseNativeAd();
            tpNativeAdView.setTitle(nativeAd.getTitle());
            tpNativeAdView.setSubTitle(nativeAd.getText());
            tpNativeAdView.setIconImageUrl(nativeAd.getIconImageUrl());
            tpNativeAdView.setMainImageUrl(nativeAd.getMainImageUrl());
            tpNativeAdView.setCallToAction(nativeAd.getCallToAction());
        }

        mNativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                // The listener may not be attached yet when MoPub fires, hence the null checks in
                // both callbacks.
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onClick(View view) {
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }
        });

    }


    @Override
    public ArrayList<String> getDownloadImgUrls() {
        // Rebuilt on each call. The list is cleared first so repeated calls don't duplicate URLs,
        // then the icon and the main image are added, each only when non-empty.
        downloadImgUrls.clear();
        if (!TextUtils.isEmpty(tpNativeAdView.getIconImageUrl())) {
            downloadImgUrls.add(tpNativeAdView.getIconImageUrl());
        }
        if (!TextUtils.isEmpty(tpNativeAdView.getMainImageUrl())) {
            downloadImgUrls.add(tpNativeAdView.getMainImageUrl());
        }
        return super.getDownloadImgUrls();
    }

    @Override
    public View getRenderView() {
        // Returns null, so this adapter supplies no ready-made view; the rendering data comes from
        // getTPNativeView.
        return null;
    }

    @Override
    public int getNativeAdType() {
        return 0;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> arrayList) {
        if (mNativeAd != null) {
            // Passing the container to prepare lets MoPub track it, which drives the onImpression
            // and onClick callbacks set in initAdInfo. The view list argument is ignored.
            mNativeAd.prepare(viewGroup);
        }
    }

    @Override
    public Object getNetworkObj() {
        return mNativeAd == null ? null : mNativeAd;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return tpNativeAdView;
    }

    @Override
    public void clean() {
        if (mNativeAd!=null){
            // Releases the MoPub ad; a null ad makes this a no-op.
            mNativeAd.destroy();
        }
    }
}
