/*
 * Holds one loaded Maticoo native ad in the form TradPlus expects, in one of two shapes chosen by
 * the constructor. With a NativeAd (template 0), it copies text, icon and media into a
 * TPNativeAdView and creates a MediaView and a NativeAdView container. For that shape,
 * registerClickView binds the ad to those views and pauses or resumes the media on activity
 * lifecycle events until clean unregisters them. With a template View, it only carries that view,
 * which getRenderView and getNetworkObj return. The event methods relay SDK callbacks from
 * MaticooNative to the show listener set on the base ad.
 */
package com.tradplus.ads.maticoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

public class MaticooNativeAd extends TPBaseAd {
    private static final String TAG = "MaticooNative";
    private NativeAd mMaticooNativeAd;
    private TPNativeAdView mTPNativeAdView;

    private MediaView mediaView;
    /**
     * 0 marks the NativeAd shape and any other value the template view shape; getNetworkObj,
     * getNativeAdType and getCustomAdContainer all branch on it.
     */
    private int template = 0;
    private View templateView;
    private NativeAdView nativeAdContainer;
    /**
     * Lifecycle callbacks registered by registerClickView, kept so clean can unregister them.
     */
    private Application.ActivityLifecycleCallbacks callbacks;


    public MaticooNativeAd(NativeAd nativeAd, int template) {

        mMaticooNativeAd = nativeAd;
        this.template = template;
        initViewData(nativeAd);
    }

    /**
     * Only the view and the mode are stored here. mMaticooNativeAd, mTPNativeAdView, mediaView and
     * the container stay null, so registerClickView does nothing for this shape.
     */
    public MaticooNativeAd(View templateView, int template) {
        this.template = template;
        this.templateView = templateView;
    }

    /**
     * Empty text fields are left unset on the TPNativeAdView rather than stored as empty strings.
     */
    private void initViewData(NativeAd nativeAdView) {

        mTPNativeAdView = new TPNativeAdView();
        String bodyStr = nativeAdView.getBody();
        if (!TextUtils.isEmpty(bodyStr)) {
            mTPNativeAdView.setSubTitle(bodyStr);
        }

        String actionStr = nativeAdView.getCallToAction();
        if (!TextUtils.isEmpty(actionStr)) {
            mTPNativeAdView.setCallToAction(actionStr);
        }

        String headlineStr = nativeAdView.getHeadline();
        if (!TextUtils.isEmpty(headlineStr)) {
            mTPNativeAdView.setTitle(headlineStr);
        }

        NativeAd.ImageContent iconImage = nativeAdView.getIcon();
        String iconUrl = iconImage.getUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            mTPNativeAdView.setIconImageUrl(iconUrl);
        }

        // Both the MediaView and the container are built on the app-wide TradPlus context, not on
        // an activity.
        Context context = GlobalTradPlus.getInstance().getContext();
        NativeAd.MediaContent mediaContent = nativeAdView.getMediaContent();
        mediaView = new MediaView(context);
        mediaView.setMediaContent(mediaContent);
        mTPNativeAdView.setMediaView(mediaView);

        nativeAdContainer = new NativeAdView(context);
        nativeAdContainer.setNativeAd(nativeAdView);

    }

    @Override
    public Object getNetworkObj() {
        if (template == 0) {
            return mMaticooNativeAd;
        }

        return templateView;
    }

    @Override
    public ArrayList<String> getDownloadImgUrls() {
        if (mTPNativeAdView != null) {
            // The inherited list is cleared first so repeated calls do not add the same URLs
            // twice. Only non-empty icon and main image URLs are added.
            downloadImgUrls.clear();
            String iconUrl = mTPNativeAdView.getIconImageUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                downloadImgUrls.add(iconUrl);
            }
            String imgUrl = mTPNativeAdView.getMainImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                downloadImgUrls.add(imgUrl);
            }
        }
        return super.getDownloadImgUrls();
    }


    @Override
    public void registerClickView(ViewGroup container, ArrayList<View> clickViews) {

        // Both checks pass only for the NativeAd shape. The container argument is not used; the ad
        // is bound to the container built in initViewData.
        if (mMaticooNativeAd != null && mediaView != null) {
            mMaticooNativeAd.registerViewForInteraction(nativeAdContainer, mediaView, clickViews);

            Context context = GlobalTradPlus.getInstance().getContext();
            if (context != null) {
                 // Pauses and resumes the media view on every activity's pause and resume, not
                 // only on the activity showing the ad.
                 callbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        Log.i(TAG, "onActivityResumed: ");
                        if (mediaView != null) {
                            mediaView.resume();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        Log.i(TAG, "onActivityPaused: ");
                        if (mediaView != null) {
                            mediaView.pause();
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                };

                ((Application)context).registerActivityLifecycleCallbacks(callbacks);

            }

        }
    }

    @Override
    public void onAdShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    @Override
    public void onAdClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

    @Override
    public void onAdVideoError(TPError tpError) {
        if (mShowListener != null) {
            mShowListener.onAdVideoError(tpError);
        }
    }

    @Override
    public void onAdClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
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


    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        // Template 0 reports type 0, the asset-based view; any other value reports 1, the
        // ready-made render view.
        if (template == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getRenderView() {
        // Null for the NativeAd shape, which has no template view.
        return templateView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        if (template == 0) {
            // Only the NativeAd shape has a container to hand out.
            return nativeAdContainer;
        } else {
            return null;
        }

    }

    @Override
    public void clean() {

        Log.i(TAG, "clean : ");

        // Unregisters only when registerClickView created callbacks and the global context is
        // available; the field is not cleared afterwards.
        if(callbacks != null){
            Context  context =  GlobalTradPlus.getInstance().getContext();
            if(context != null){
                ((Application)context).unregisterActivityLifecycleCallbacks(callbacks);
            }
        }

    }
}
