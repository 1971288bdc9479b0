/*
 * Wraps one SDK native ad for the mediation layer. The constructor copies the ad's text, logo,
 * icon and image URLs into a TPNativeAdView, builds a media view, and hooks the SDK's video and ad
 * events to mShowListener. Later registerClickView finds the host layout's tagged views, binds
 * them into an AlxNativeAdView container and attaches the ad, and getCustomAdContainer returns
 * that container. isBiddingLoaded, set by AlgorixNative before delivery, decides whether bidding
 * and charging URLs are reported.
 */
package com.tradplus.ads.algorix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alxad.api.AlxImage;
import com.alxad.api.nativead.AlxMediaContent;
import com.alxad.api.nativead.AlxMediaView;
import com.alxad.api.nativead.AlxNativeAd;
import com.alxad.api.nativead.AlxNativeAdView;
import com.alxad.api.nativead.AlxNativeEventListener;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

public class AlgorixNativeAd extends TPBaseAd {
    private final static String TAG = "AlgorixNative";

    /**
     * Created empty in initNativeAd, filled in registerClickView, and handed out by
     * getCustomAdContainer.
     */
    private AlxNativeAdView alxNativeAdContainer;
    private TPNativeAdView mTPNativeAdView;
    private AlxNativeAd nativeAd;

    /**
     * Stays false for normal loads; set through setBiddingLoaded for an ad that came through
     * bidding.
     */
    private boolean isBiddingLoaded = false;

    public AlgorixNativeAd(Context context, AlxNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        initNativeAd(context, nativeAd);
    }

    private void initNativeAd(Context context, final AlxNativeAd nativeAd) {
        mTPNativeAdView = new TPNativeAdView();
        alxNativeAdContainer = new AlxNativeAdView(context);

        String callToAction = nativeAd.getCallToAction();
        // Each text field is copied only when non-empty, so missing values leave the view's field
        // unset.
        if (!TextUtils.isEmpty(callToAction)) {
            mTPNativeAdView.setCallToAction(callToAction);
        }

        Bitmap adLogo = nativeAd.getAdLogo();
        if (adLogo != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(adLogo);
            mTPNativeAdView.setAdChoiceImage(bitmapDrawable);
        }

        String description = nativeAd.getDescription();
        if (!TextUtils.isEmpty(description)) {
            mTPNativeAdView.setSubTitle(description);
        }

        String title = nativeAd.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTPNativeAdView.setTitle(title);
        }

        String adSource = nativeAd.getAdSource();
        if (!TextUtils.isEmpty(adSource)) {
            mTPNativeAdView.setAdSource(adSource);
        }

        AlxImage icon = nativeAd.getIcon();
        if (icon != null) {
            String iconUrl = icon.getImageUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                mTPNativeAdView.setIconImageUrl(iconUrl);
            }
        }

        List<AlxImage> images = nativeAd.getImages();
        // Picture URLs are set only when there are more than two images, all of them in order;
        // with one or two images none are set here.
        if (images != null && images.size() > 2) {
            List<String> picUrls = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                picUrls.add(images.get(i).getImageUrl());
            }
            mTPNativeAdView.setPicUrls(picUrls);

        }

        AlxMediaContent mediaContent = nativeAd.getMediaContent();

        // A media view is always created and later set on the TPNativeAdView, even when the ad has
        // no media content.
        AlxMediaView mediaView = new AlxMediaView(context);
        if (mediaContent != null) {
            boolean hasVideo = mediaContent.hasVideo();

            Log.i(TAG, "AlxMediaContent hasVideo: " + hasVideo);

            // Video lifecycle events are forwarded only when media content exists.
            mediaContent.setVideoLifecycleListener(new AlxMediaContent.VideoLifecycleListener() {

                @Override
                public void onVideoStart() {
                    Log.i(TAG, "onVideoStart: ");
                    if (mShowListener != null) {
                        mShowListener.onAdVideoStart();
                    }
                }

                @Override
                public void onVideoEnd() {
                    Log.i(TAG, "onVideoEnd: ");
                    if (mShowListener != null) {
                        mShowListener.onAdVideoEnd();
                    }
                }

                @Override
                public void onVideoPlayError(int code, String msg) {
                    Log.i(TAG, "onVideoPlayError: code :" + code + ", error :" + msg);
                    if (mShowListener != null) {
                        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                        tpError.setErrorCode(code + "");
                        tpError.setErrorMessage(msg);
                        mShowListener.onAdVideoError(tpError);
                    }
                }

                @Override
                public void onVideoMute(boolean isMute) {
                    super.onVideoMute(isMute);
                }
            });

        } else {
            // Without media content the first image, if it has a non-empty URL, becomes the main
            // image.
            if (images != null && images.size() > 0) {
                AlxImage mainImage = images.get(0);
                if (mainImage != null) {
                    String mainImageUrl = mainImage.getImageUrl();
                    if (!TextUtils.isEmpty(mainImageUrl)) {
                        mTPNativeAdView.setMainImageUrl(mainImageUrl);
                    }
                }
            }
        }

        // Called with null when the ad has no media content.
        mediaView.setMediaContent(mediaContent);


        nativeAd.setNativeEventListener(new AlxNativeEventListener() {
            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                Log.i(TAG, "onAdImpression: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }

                // The charging URL is reported at impression only for a bidding ad.
                if (isBiddingLoaded && nativeAd != null) {
                    nativeAd.reportChargingUrl();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        });

        // registerClickView reads this back through getMediaView and prefers it over a "tp_image"
        // view.
        mTPNativeAdView.setMediaView(mediaView);
    }

    @Override
    public Object getNetworkObj() {
        return nativeAd;
    }

    @Override
    public void registerClickView(ViewGroup mViewGroup, ArrayList<View> mClickView) {
        // Host views are found by tag; a missing tag simply leaves that slot unbound in the
        // container.
        View mAdImageView = mViewGroup.findViewWithTag("tp_image");
        View mediaView = mTPNativeAdView.getMediaView();
        if (mediaView != null) {
            // The cast matches what initNativeAd sets, which is always an AlxMediaView.
            alxNativeAdContainer.setMediaView((AlxMediaView) mediaView);
        } else if (mAdImageView != null) {
            alxNativeAdContainer.setImageView(mAdImageView);
        }

        View iconView = mViewGroup.findViewWithTag("tp_icon");
        if (iconView != null) alxNativeAdContainer.setIconView(iconView);

        View titleView = mViewGroup.findViewWithTag("tp_title");
        if (titleView != null) alxNativeAdContainer.setTitleView(titleView);

        View subView = mViewGroup.findViewWithTag("tp_subtitle");
        if (subView != null) alxNativeAdContainer.setDescriptionView(subView);

        View actionView = mViewGroup.findViewWithTag("tp_action");
        if (actionView != null) alxNativeAdContainer.setCallToActionView(actionView);

        if (mClickView != null && !mClickView.isEmpty()) {
            for (int i = 0; i < mClickView.size(); i++) {
                // Extra click views get keys counting from 1000, so the third view is added as
                // "1002".
                String key = String.valueOf(1000 + i);
                alxNativeAdContainer.addView(key, mClickView.get(i));
            }
        }

        if (nativeAd != null) {
            // For a bidding ad the bidding URL is reported when views are registered, before the
            // ad is attached to the container.
            if (isBiddingLoaded) {
                nativeAd.reportBiddingUrl();
            }
            alxNativeAdContainer.setNativeAd(nativeAd);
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
        return null;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return alxNativeAdContainer;
    }

    /**
     * Destroys the SDK ad; the adapter's own clean does nothing, so release happens here.
     */
    @Override
    public void clean() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Called by AlgorixNative in the second bidding step, before the wrapper is delivered.
     */
    public void setBiddingLoaded(boolean biddingLoaded) {
        isBiddingLoaded = biddingLoaded;
    }
}
