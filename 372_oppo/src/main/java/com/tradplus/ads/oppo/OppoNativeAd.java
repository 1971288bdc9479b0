/*
 * Adapts one native ad from the heytap mobad SDK to the TradPlus native ad model. One constructor
 * wraps a view that is already rendered. The other copies the text, icon, logo and image or video
 * fields of an INativeAdvanceData into a TPNativeAdView. registerClickAfterRender then binds that
 * data to a NativeAdvanceContainer and an optional MediaView. SDK click, show, error and video
 * callbacks are forwarded to mShowListener. clean releases the SDK object, and later bind calls
 * then do nothing.
 */
package com.tradplus.ads.oppo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceComplianceInfo;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OppoNativeAd extends TPBaseAd {
    private static final String TAG = "OppoNative";
    /**
     * Set only by the view-wrapping constructor, so getRenderView returns null for an ad built
     * from INativeAdvanceData.
     */
    private RelativeLayout mRelativeLayout;
    private TPNativeAdView mTPNativeAdView;
    private INativeAdvanceData iNativeAdvanceData;
    private NativeAdvanceContainer advanceContainer;
    /**
     * Stored unchanged and returned by getNativeAdType; this class never interprets the value
     * itself.
     */
    private int isRender;
    private boolean isBiddingLoaded;

    /**
     * Wraps an already rendered view in a full-size, centred RelativeLayout; iNativeAdvanceData,
     * mTPNativeAdView and advanceContainer stay null on this path.
     */
    public OppoNativeAd(Context context,View view,int isRender){
        mRelativeLayout = new RelativeLayout(context);
        mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        mRelativeLayout.setGravity(Gravity.CENTER);
        mRelativeLayout.addView(view);
        this.isRender = isRender;
    }

    public void isBiddingLoaded(boolean isBiddingLoaded){
        this.isBiddingLoaded = isBiddingLoaded;
    }

    /**
     * Builds the TPNativeAdView from the SDK data, which makes this the only path that can later
     * bind clicks and report events.
     */
    public OppoNativeAd(Context context,INativeAdvanceData iNativeAdvanceData,int isRender){
        this.iNativeAdvanceData = iNativeAdvanceData;
        this.isRender = isRender;
        initViewData(context,iNativeAdvanceData);

    }

    private void initViewData(Context context,INativeAdvanceData iNativeAdvanceData){
        // Runs first because it creates the TPNativeAdView that every setter below writes into.
        mTPNativeAdView = setMiitInfo(iNativeAdvanceData);
        // Becomes the bind target in registerClickAfterRender and is what getCustomAdContainer
        // returns.
        advanceContainer = new NativeAdvanceContainer(context);
        String desc = iNativeAdvanceData.getDesc();
        // Null or empty text from the SDK is skipped, so the matching TPNativeAdView field is
        // simply never set.
        if (!TextUtils.isEmpty(desc)){
            mTPNativeAdView.setSubTitle(desc);
        }
        String title = iNativeAdvanceData.getTitle();
        if (!TextUtils.isEmpty(title)){
            mTPNativeAdView.setTitle(title);
        }
        String clickBnText = iNativeAdvanceData.getClickBnText();
        if (!TextUtils.isEmpty(clickBnText)){
            mTPNativeAdView.setCallToAction(clickBnText);
        }
        List<INativeAdFile> iconFiles = iNativeAdvanceData.getIconFiles();
        // Only the first icon file is used; an empty list or a null first entry leaves the icon
        // URL unset.
        if (iconFiles != null && !iconFiles.isEmpty()){
            INativeAdFile iNativeAdFile = iconFiles.get(0);
            if (iNativeAdFile != null){
                String url = iNativeAdFile.getUrl();
                mTPNativeAdView.setIconImageUrl(url);
            }
        }
        INativeAdFile logoFile = iNativeAdvanceData.getLogoFile();
        if (logoFile != null){
            String url = logoFile.getUrl();
            mTPNativeAdView.setAdChoiceUrl(url);
        }
        int creativeType = iNativeAdvanceData.getCreativeType();
        // For these two types a fresh MediaView is attached and image files are ignored;
        // getMediaView returning non-null later is what triggers bindMediaView.
        if (creativeType == 13||creativeType == 16){
            // 视频
            Log.i(TAG,"creativeType(13, 16 is video): "+creativeType);
            MediaView mediaView = new MediaView(context);
            mTPNativeAdView.setMediaView(mediaView);
        }else {
            List<INativeAdFile> imgFiles = iNativeAdvanceData.getImgFiles();
            if (imgFiles != null){
                int size = imgFiles.size();
                if (size > 0){
                    // The whole image list is copied into a new ArrayList for the picture object,
                    // and only the first entry's URL becomes the main image; a null first entry
                    // keeps the list but sets no main image.
                    mTPNativeAdView.setPicObject(new ArrayList<>(imgFiles));
                    INativeAdFile iNativeAdFile = imgFiles.get(0);
                    if (iNativeAdFile != null){
                        String url = iNativeAdFile.getUrl();
                        mTPNativeAdView.setMainImageUrl(url);
                    }
                }
            }
            //图片
        }
    }

    @Override
    public Object getNetworkObj() {
        return iNativeAdvanceData;
    }

    @Override
    public void registerClickAfterRender(ViewGroup viewGroup, ArrayList<View> arrayList) {
        // Null when the ad came from the view constructor or after clean, in which case the call
        // does nothing and reports nothing.
        if (iNativeAdvanceData != null) {
            boolean adValid = iNativeAdvanceData.isAdValid();
            // Built up front with a default message; each failure branch below overwrites the
            // message before passing it to onAdVideoError.
            TPError tpError =  new TPError("Didn't find valid adv.Show Failed");
            if (adValid) {
                Context context = GlobalTradPlus.getInstance().getContext();
                // Binding needs the global context; without it the show fails and no listener or
                // binding is installed.
                if (context == null) {
                    if (mShowListener != null) {
                        tpError.setErrorMessage("context == null");
                        mShowListener.onAdVideoError(tpError);
                    }
                    return;
                }
                iNativeAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
                    @Override
                    public void onClick() {
                        Log.i(TAG, "onClick: ");
                        onAdClick();
                    }

                    @Override
                    public void onShow() {
                        Log.i(TAG, "onShow: ");
                        onAdShow();
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.i(TAG, "onError errorCode : " + i + ", errorMsg :" + s);
                        if (mShowListener != null) {
                            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                            tpError.setErrorCode(i + "");
                            tpError.setErrorMessage(s);
                            mShowListener.onAdVideoError(tpError);
                        }
                    }
                });

                // Ties the SDK data to advanceContainer, with arrayList as the views passed in for
                // clicks; the viewGroup argument is not used here.
                iNativeAdvanceData.bindToView(context, advanceContainer, arrayList);
                View mediaView = mTPNativeAdView.getMediaView();
                if (mediaView != null) {
                    // The cast holds because, within this class, only initViewData sets the media
                    // view, and it always uses a MediaView.
                    iNativeAdvanceData.bindMediaView(context, (MediaView) mediaView, new INativeAdvanceMediaListener() {
                        @Override
                        public void onVideoPlayStart() {
                            Log.i(TAG, "onVideoPlayStart: ");
                            if (mShowListener != null) {
                                mShowListener.onAdVideoStart();
                            }
                        }

                        @Override
                        public void onVideoPlayComplete() {
                            Log.i(TAG, "onVideoPlayComplete: ");
                            if (mShowListener != null) {
                                mShowListener.onAdVideoEnd();
                            }
                        }

                        @Override
                        public void onVideoPlayError(int i, String s) {
                            Log.i(TAG, "onError errorCode : " + i + ", errorMsg :" + s);
                            if (mShowListener != null) {
                                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                                tpError.setErrorCode(i + "");
                                tpError.setErrorMessage(s);
                                mShowListener.onAdVideoError(tpError);
                            }
                        }
                    });
                }
            } else {
                // An ad the SDK reports as no longer valid is turned into a show error instead of
                // being bound.
                if (mShowListener != null) {
                    tpError.setErrorMessage("iNativeAdvanceData is not Valid");
                    mShowListener.onAdVideoError(tpError);
                }
            }
        }
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> arrayList) {
    }

    /**
     * Copies app name, version and developer name from the compliance info into an AppNativeInfo
     * on a new TPNativeAdView.
     */
    private TPNativeAdView setMiitInfo(INativeAdvanceData iNativeAdvanceData){
        TPNativeAdView tpNativeAdView = new TPNativeAdView();
        // Any Throwable, such as a null compliance info, is swallowed, and the view is returned
        // without app info; AppNativeInfo is attached only after all three reads succeed.
        try {
            INativeAdvanceComplianceInfo complianceInfo = iNativeAdvanceData.getComplianceInfo();
            String appName = complianceInfo.getAppName();
            String appVersion = complianceInfo.getAppVersion();
            String developerName = complianceInfo.getDeveloperName();
            TPNativeAdView.AppNativeInfo miitInfo = new TPNativeAdView.AppNativeInfo();
            miitInfo.setAppName(appName);
            miitInfo.setAppVrsion(appVersion);
            miitInfo.setAuthorName(developerName);
            tpNativeAdView.setAppNativeInfo(miitInfo);
        }catch (Throwable e){

        }
        return tpNativeAdView;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        return isRender;
    }

    @Override
    public View getRenderView() {
        return mRelativeLayout;
    }

    @Override
    public List<View> getMediaViews() {
        // Always empty; the video view is exposed through the TPNativeAdView instead.
        return Collections.emptyList();
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return advanceContainer;
    }

    @Override
    public void clean() {
        // Releases the SDK object once and clears the reference, so repeated calls are harmless
        // and getNetworkObj returns null afterwards.
        if (iNativeAdvanceData != null){
            iNativeAdvanceData.release();
            iNativeAdvanceData = null;
        }
    }
    @Override
    public void onAdClick() {
        if (mShowListener!=null) {
            mShowListener.onAdClicked();
        }
    }
    @Override
    public void onAdShow() {
        if (mShowListener!=null) {
            mShowListener.onAdShown();
        }

    }
    @Override
    public void onAdClose() {
        if (mShowListener!=null) {
            mShowListener.onAdClosed();
        }
    }

}
