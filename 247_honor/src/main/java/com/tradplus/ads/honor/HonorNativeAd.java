/*
 * Adapts a Honor picture-text ad to the TradPlus native ad model for two cases. In one, the ad
 * arrives already rendered into a container view. In the other, the SDK's title, images, icon,
 * video and app-download details are copied into a TPNativeAdView and wrapped in a
 * PictureTextAdRootView. After the host lays out its views, registerClickAfterRender binds clicks,
 * the ad flag, the action button and video playback, then sends the win notification. A single
 * AdListener relays impression, click, failure and close events to the show listener, reporting
 * each close once.
 */
package com.tradplus.ads.honor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.adsdk.base.api.AdVideo;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HonorNativeAd extends TPBaseAd {

    /**
     * The SDK ad object both constructors receive. clean() releases and nulls it, after which
     * registerClickAfterRender skips binding and the win notification.
     */
    private PictureTextExpressAd mPictureTextExpressAd;
    /**
     * Set only by the container constructor. Being non-null makes getNativeAdType return 1, and
     * getRenderView returns it.
     */
    private View mAdContainer;
    private static final String TAG = "HonorNative";
    private AdVideo mAdVideo;
    private TPNativeAdView mTPNativeAdView;
    private PictureTextAdRootView mPictureTextAdRootView;
    /**
     * Text shown in the ad flag view that registerClickAfterRender builds.
     */
    private String mAdFlagText;

    /**
     * Bid price passed to sendWinNotification. Zero or below sends nothing.
     */
    private long ecpm;

    /**
     * For an ad already rendered into adContainer. No TPNativeAdView or root view is built, so
     * getTPNativeView and getCustomAdContainer return null and getDownloadImgUrls leaves its list
     * alone.
     */
    public HonorNativeAd(PictureTextExpressAd pictureTextExpressAd, View adContainer) {
        mPictureTextExpressAd = pictureTextExpressAd;
        this.mPictureTextExpressAd.setAdListener(adListener);
        mAdContainer = adContainer;
    }

    /**
     * For self-rendering: initView fills mTPNativeAdView and creates the root view that
     * getCustomAdContainer later hands to the host.
     */
    public HonorNativeAd(PictureTextExpressAd pictureTextExpressAd, Context context) {
        mPictureTextExpressAd = pictureTextExpressAd;
        this.mPictureTextExpressAd.setAdListener(adListener);
        initView(pictureTextExpressAd, context);
    }

    public void setAdFlagText(String text) {
        this.mAdFlagText = text;
    }

    public void setEcpmLevel(long ecpm) {
        this.ecpm = ecpm;
    }

    private void initView(PictureTextExpressAd mPictureTextExpressAd, Context context) {
        // A promotion purpose of 0 is handled as an app download, both here and in setMiitInfo.
        int gene = mPictureTextExpressAd.getPromotionPurpose();
        mPictureTextAdRootView = new PictureTextAdRootView(context);
        // setMiitInfo must run before the setters below, because it creates the view they fill.
        mTPNativeAdView = setMiitInfo(mPictureTextExpressAd, gene);
        if (gene == 0) {
            // APP下载类
            HnDownloadButton downloadButton = new HnDownloadButton(context);
            downloadButton.setBaseAd(mPictureTextExpressAd);
            mTPNativeAdView.setAppDownloadButton(downloadButton);
        }
        // Fixed call-to-action label, set whatever the promotion purpose.
        mTPNativeAdView.setCallToAction("查看详情");
        // The brand fills the title slot and the ad title fills the subtitle. An empty value
        // leaves its slot unset.
        String brand = mPictureTextExpressAd.getBrand();
        if (!TextUtils.isEmpty(brand)){
            mTPNativeAdView.setTitle(brand);
        }

        String title = mPictureTextExpressAd.getTitle();
        if (!TextUtils.isEmpty(title)){
            mTPNativeAdView.setSubTitle(title);
        }

        String logo = mPictureTextExpressAd.getLogo();
        if (!TextUtils.isEmpty(logo)){
            mTPNativeAdView.setIconImageUrl(logo);
        }

        List<String> mListImg = mPictureTextExpressAd.getImages();
        // The first image becomes the main image and the whole list becomes the picture URLs. A
        // null or empty list sets neither.
        if (mListImg  != null && mListImg .size() > 0){
            String mainImage = mListImg.get(0);
            mTPNativeAdView.setPicUrls(mListImg);
            mTPNativeAdView.setMainImageUrl(mainImage);
        }

        if (mPictureTextExpressAd.hasVideo()){
            Log.i(TAG, "hasVideo: ");
            mAdVideo = mPictureTextExpressAd.getAdVideo();
            if (mAdVideo != null) {
                //Set the width and height of the video view as required.
                AdVideoSize videoSize = new AdVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View mVideoView = mAdVideo.getVideoView(videoSize);
                mAdVideo.setVideoCoverScaleType(ImageView.ScaleType.FIT_XY);
                mTPNativeAdView.setMediaView(mVideoView);
            }
        }

    }


    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: ");
            // onAdClose is shared with the outer onAdClosed, so whichever path fires first reports
            // the close and later ones are ignored.
            if (mShowListener != null && onAdClose == 0) {
                onAdClose = 1;
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onMiniAppStarted() {

        }

        @Override
        public void onAdImpressionFailed(int code, String msg) {
            Log.i(TAG, "onAdImpressionFailed code: " + code + ", errorMsg:" + msg);
            // An impression failure goes to the show listener as a video error, with the SDK's int
            // code turned into a string.
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorCode(code + "");
            tpError.setErrorMessage(msg);
            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdSkip(int itemCode) {
            Log.i(TAG, "onAdSkip: ");
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "onAdImpression: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }
    };

    @Override
    public ArrayList<String> getDownloadImgUrls() {
        if (mTPNativeAdView != null) {
            // The list is cleared and refilled on every call, so repeated calls do not pile up
            // entries. With both icon and main image set, it holds two URLs: icon first, then main
            // image.
            downloadImgUrls.clear();

            if (!TextUtils.isEmpty(mTPNativeAdView.getIconImageUrl())) {
                downloadImgUrls.add(mTPNativeAdView.getIconImageUrl());
            }

            if (!TextUtils.isEmpty(mTPNativeAdView.getMainImageUrl())) {
                downloadImgUrls.add(mTPNativeAdView.getMainImageUrl());
            }

        }

        return  super.getDownloadImgUrls();
    }

    @Override
    public Object getNetworkObj() {
        return mPictureTextExpressAd;
    }

    /**
     * Always returns a new view. A null ad gives an empty view, and only purpose 0 fills in the
     * app name, version, developer, privacy and permission fields.
     */
    private TPNativeAdView setMiitInfo(PictureTextExpressAd ad, int gene) {
        TPNativeAdView mTPNativeAdView = new TPNativeAdView();
        Log.i(TAG, "推广类型是下载类 : " + (gene == 0));
        if (ad == null) {
            return mTPNativeAdView;
        }
        if (gene == 0) {
            // APP下载类
            String appName = ad.getBrand();
            if (!TextUtils.isEmpty(appName)) {
                mTPNativeAdView.setAppName(appName);
            }
            String appVersion = ad.getAppVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                mTPNativeAdView.setVersionName(appVersion);
            }
            String developerName = ad.getDeveloperName();
            if (!TextUtils.isEmpty(developerName)) {
                mTPNativeAdView.setAuthorName(developerName);
            }
            String privacyAgreementUrl = ad.getPrivacyAgreementUrl();
            if (!TextUtils.isEmpty(privacyAgreementUrl)) {
                mTPNativeAdView.setPrivacyAgreement(privacyAgreementUrl);
            }
            String permissionsUrl = ad.getPermissionsUrl();
            if (!TextUtils.isEmpty(permissionsUrl)) {
                mTPNativeAdView.setPermissionsUrl(permissionsUrl);
            }
            // AppNativeInfo takes the same values even when they are empty. If building it throws,
            // the throwable is logged and the plain fields set above remain.
            try {
                TPNativeAdView.AppNativeInfo mApp = new TPNativeAdView.AppNativeInfo();
                mApp.setAppName(appName);
                mApp.setAuthorName(developerName);
                mApp.setAppVrsion(appVersion);
                mApp.setAppPermissionUrl(permissionsUrl);
                mApp.setAppPrivacyUrl(privacyAgreementUrl);
                mTPNativeAdView.setAppNativeInfo(mApp);
            } catch (Throwable throwable) {
                Log.i(TAG, "setMiitInfo: " + throwable.getMessage());
            }

        }

        return mTPNativeAdView;
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        if (mAdVideo != null) {
            mAdVideo.pause();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        if (mAdVideo != null) {
            mAdVideo.resume();
        }
    }

    @Override
    public void registerClickAfterRender(ViewGroup adContainer, ArrayList<View> mClickViews) {
        // Both checks are needed: the root view exists only for the context constructor, and the
        // ad is null after clean().
        if (mPictureTextAdRootView != null && mPictureTextExpressAd != null) {

            mPictureTextAdRootView.setAd(mPictureTextExpressAd);

            // The flag view needs the global context. When that is null the flag is skipped, but
            // click registration still goes ahead.
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context != null) {
                AdFlagCloseView adFlagCloseView = new AdFlagCloseView(context);
                adFlagCloseView.setCloseIconShow(false);
                adFlagCloseView.setAdFlagText(mAdFlagText);
                adFlagCloseView.setAdFlagShow(true);
                adFlagCloseView.setSingleAdFlag(true);
                // The host marks a FrameLayout with the tag tp_adchoices. Its children are
                // replaced by the flag view, and without that tag no flag is shown.
                FrameLayout frameLayout = (FrameLayout) adContainer.findViewWithTag("tp_adchoices");
                if (frameLayout != null && adFlagCloseView != null) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(adFlagCloseView,0);
                }
            }
            mPictureTextAdRootView.registerViewForInteraction(mClickViews);

            // A view tagged tp_action is registered as the start button, with no extra click
            // listener.
            View start = adContainer.findViewWithTag("tp_action");
            if (start != null) {
                mPictureTextAdRootView.registerStartButtonClickListener(start, null);
            }

            if (mAdVideo != null) {
                //Configure the mute/unmute function of the video view.
                mAdVideo.setMuted(true);
                mAdVideo.start(true);
            }
        }

        // Sent even when the root view is absent, with ecpm passed as both price arguments. It
        // needs only a positive ecpm and an uncleaned ad.
        if (ecpm > 0 && mPictureTextExpressAd != null) {
            mPictureTextExpressAd.sendWinNotification(ecpm,ecpm);
        }

    }

    @Override
    public void registerClickView(ViewGroup adContainer, ArrayList<View> mClickViews) {

    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return this.mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        // 1 for the pre-rendered container case, 0 for the self-rendered case.
        return mAdContainer == null ? 0 : 1;
    }

    @Override
    public View getRenderView() {
        return mAdContainer;
    }

    @Override
    public List<View> getMediaViews() {
        return Collections.emptyList();
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return mPictureTextAdRootView;
    }

    @Override
    public void clean() {
        if (mPictureTextExpressAd != null) {
            mPictureTextExpressAd.release();
            mPictureTextExpressAd = null;
        }
        if (mAdVideo != null) {
            // The player is released but mAdVideo keeps its reference, so onPause and onResume
            // still reach it.
            mAdVideo.releasePlayer();
        }
    }

    /**
     * 0 until a close has been reported, then 1. It is never reset, so one instance reports at
     * most one close.
     */
    private int onAdClose = 0;

    /**
     * Shares the onAdClose guard with the SDK listener's onAdClosed.
     */
    @Override
    public void onAdClosed() {
        if (mShowListener != null && onAdClose == 0) {
            onAdClose = 1;
            mShowListener.onAdClosed();
        }
    }
}
