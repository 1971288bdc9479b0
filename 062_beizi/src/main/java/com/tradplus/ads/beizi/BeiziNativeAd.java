/*
 * Wraps one loaded Beizi native ad for TradPlus in one of two shapes chosen by the constructor. A
 * self-render NativeUnifiedAdResponse (render type 0) has its fields copied into a TPNativeAdView,
 * while a template View (render type 1) is shown as is. The render type decides what
 * getNetworkObj, getNativeAdType and getCustomAdContainer return. The adapter's SDK listeners call
 * the onAdView and onAdClosed methods to forward clicks, closes and impressions to the show
 * listener.
 */
package com.tradplus.ads.beizi;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.beizi.fusion.NativeUnifiedAdResponse;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.ArrayList;
import java.util.List;

public class BeiziNativeAd extends TPBaseAd {

    private static final String TAG = "BeiziNative";
    private NativeUnifiedAdResponse nativeUnifiedAdResponse;
    private View mNativeView;
    private TPNativeAdView mTPNativeAdView;
    /**
     * 0 for self-render and 1 for template; any other value acts as self-render in getNativeAdType
     * and getNetworkObj but gets no container.
     */
    private int mIsRender;
    private ViewGroup viewContainer;


    public BeiziNativeAd(NativeUnifiedAdResponse nativeUnifiedAdResponse, int isRender) {
        mIsRender = isRender;
        this.nativeUnifiedAdResponse = nativeUnifiedAdResponse;
        initViewData(nativeUnifiedAdResponse);
    }

    /**
     * Template ads build no TPNativeAdView, so getTPNativeView returns null and getDownloadImgUrls
     * collects nothing for them.
     */
    public BeiziNativeAd(View nativeView, int isRender) {
        mNativeView = nativeView;
        mIsRender = isRender;
    }

    private void initViewData(NativeUnifiedAdResponse nativeUnifiedAdResponse) {

        mTPNativeAdView = new TPNativeAdView();
        // 获取CallToAction字段
        String buttonText = nativeUnifiedAdResponse.getActionText();
        if (!TextUtils.isEmpty(buttonText)) {
            mTPNativeAdView.setCallToAction(buttonText);
        }

        //设置广告描述
        String description = nativeUnifiedAdResponse.getDescription();
        if (!TextUtils.isEmpty(description)) {
            mTPNativeAdView.setSubTitle(description);
        }
        //获取应用程序的图标 ICON
        String iconUrl = nativeUnifiedAdResponse.getIconUrl();
        Log.i(TAG, "iconUrl: " + iconUrl);
        if (!TextUtils.isEmpty(iconUrl)) {
            mTPNativeAdView.setIconImageUrl(iconUrl);
        }

        //设置广告的标题
        String title = nativeUnifiedAdResponse.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTPNativeAdView.setTitle(title);
        }

        //获取广告图片
        String imageUrl = nativeUnifiedAdResponse.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            mTPNativeAdView.setMainImageUrl(imageUrl);
        }
        //信息流的多图样式，广告可能会返回多张图片
        List<String> imgList = nativeUnifiedAdResponse.getImgList();
        // The picture list is set only with three or more images; a list of one or two is dropped.
        if (imgList != null && imgList.size() > 2) {
            mTPNativeAdView.setPicUrls(imgList);
        }

        //获取广告容器和视频对象
        viewContainer = nativeUnifiedAdResponse.getViewContainer();
        View videoView = nativeUnifiedAdResponse.getVideoView();
        if (nativeUnifiedAdResponse.isVideo() && videoView != null) {
            //视频广告使用视频视图作为媒体视图
            mTPNativeAdView.setMediaView(videoView);
        }

    }

    @Override
    public ArrayList<String> getDownloadImgUrls() {

        if (mTPNativeAdView != null) {
            // The inherited list is cleared first so repeated calls do not duplicate URLs; the
            // icon and then the main image are collected, but the multi-image list is not.
            downloadImgUrls.clear();

            String iconImageUrl = mTPNativeAdView.getIconImageUrl();
            if (!TextUtils.isEmpty(iconImageUrl)) {
                downloadImgUrls.add(iconImageUrl);
            }

            String mainImageUrl = mTPNativeAdView.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImageUrl)) {
                downloadImgUrls.add(mainImageUrl);
            }
        }
        return super.getDownloadImgUrls();
    }

    public void onAdViewClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    public void onAdClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

    public void onAdViewExpanded() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    @Override
    public void clean() {

    }

    @Override
    public Object getNetworkObj() {
        return mIsRender == 1 ? mNativeView : nativeUnifiedAdResponse;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {

    }

    @Override
    public void registerClickAfterRender(ViewGroup viewGroup, ArrayList<View> clickViews) {
        //注册广告点击交互的视图
        if (nativeUnifiedAdResponse != null) {
            // Click registration happens only after rendering and only for self-render ads,
            // passing the click views to the SDK response; the ViewGroup argument is not used.
            Log.i(TAG, "registerClickView: ");
            nativeUnifiedAdResponse.registerViewForInteraction(clickViews);
        }
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    /**
     * 0 自渲染广告类型
     * 1 模板广告类型
     */
    @Override
    public int getNativeAdType() {
        return mIsRender == 1 ? 1 : 0;
    }

    @Override
    public View getRenderView() {
        return mNativeView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        // 自渲染广告返回广告容器
        return mIsRender == 0 ? viewContainer : null;
    }
}
