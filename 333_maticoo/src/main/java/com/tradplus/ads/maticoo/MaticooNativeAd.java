/*
 * Wraps one loaded zMaticoo NativeAd as a TradPlus base ad. The constructor copies the ad's text,
 * its icon, its first main image, an AdChoices view and a media view into a TPNativeAdView, and
 * attaches video callbacks when the ad has video content. Later, registerClickView binds the
 * caller's layout, that media view and the click views to the SDK ad. MaticooNative calls the onAd
 * methods to pass SDK events on to mShowListener.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.zmaticoo.sdk.ads.nativead.AdChoicesView;
import com.zmaticoo.sdk.ads.nativead.AdImage;
import com.zmaticoo.sdk.ads.nativead.MediaContent;
import com.zmaticoo.sdk.ads.nativead.MediaView;
import com.zmaticoo.sdk.ads.nativead.NativeAd;
import com.zmaticoo.sdk.ads.nativead.VideoController;
import com.zmaticoo.sdk.ads.nativead.VideoLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

public class MaticooNativeAd extends TPBaseAd {
    private static final String TAG = "MaticooNative";
    private final Context mContext;
    private final NativeAd mNativeAd;
    private TPNativeAdView mTPNativeAdView;
    /**
     * Makes sure video end is reported at most once: it is 0 until the first end event, then stays
     * 1 for the life of this object.
     */
    private int onVideoEnd = 0;
    private String mAdType;

    public MaticooNativeAd(final Context context, final NativeAd nativeAd, String adType) {
        // Only the application context is kept; it is used to build the AdChoices and media views
        // here.
        mContext = context.getApplicationContext();
        mNativeAd = nativeAd;
        mAdType = adType;
        initNativeAd(nativeAd, mAdType);
    }

    private void initNativeAd(NativeAd nativeAd, String adType) {
        mTPNativeAdView = new TPNativeAdView();
        // Interstitial and splash ad types turn on the view's height setting; any other or null ad
        // type leaves it unset.
        if (MaticooConstant.INTERSTITIAL.equals(adType) || MaticooConstant.SPLASH.equals(adType)) {
            mTPNativeAdView.setParamsHeight(true);
        }
        // Each text field is copied only when it is non-empty, so the view's defaults stay in
        // place otherwise.
        String callToAction = nativeAd.getCallToAction();
        if (!TextUtils.isEmpty(callToAction)) {
            mTPNativeAdView.setCallToAction(callToAction);
        }

        String body = nativeAd.getBody();
        if (!TextUtils.isEmpty(body)) {
            mTPNativeAdView.setSubTitle(body);
        }

        String headline = nativeAd.getHeadline();
        if (!TextUtils.isEmpty(headline)) {
            mTPNativeAdView.setTitle(headline);
        }

        String advertiser = nativeAd.getAdvertiser();
        if (!TextUtils.isEmpty(advertiser)) {
            mTPNativeAdView.setAdvertiserName(advertiser);
        }

        // The icon's drawable and its URI are each stored when present, so the view can use a
        // ready image, a URL, or both.
        AdImage icon = nativeAd.getIcon();
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            Log.i(TAG, "initNativeAd drawable: " + drawable);
            if (drawable != null) {
                mTPNativeAdView.setIconImage(drawable);
            }
            Uri uri = icon.getUri();

            Log.i(TAG, "initNativeAd uri: " + uri);
            if (uri != null) {
                mTPNativeAdView.setIconImageUrl(uri.toString());
            }

        }

        // Only the first image becomes the main image; if that first entry is null, no main image
        // is set even when later images exist.
        List<AdImage> images = nativeAd.getImages();
        if (images != null && !images.isEmpty()) {
            AdImage image = images.get(0);
            if (image != null) {
                Drawable drawable = image.getDrawable();
                if (drawable != null) {
                    mTPNativeAdView.setMainImage(drawable);
                }

                Uri uri = image.getUri();
                if (uri != null) {
                    mTPNativeAdView.setMainImageUrl(uri.toString());
                }
            }
        }

        // This AdChoices view is placed on the TPNativeAdView; registerClickView builds a separate
        // one for any tp_adchoices container in the rendered layout.
        AdChoicesView adChoicesView = new AdChoicesView(mContext);
        adChoicesView.setNativeAd(mNativeAd);
        mTPNativeAdView.setAdChoiceView(adChoicesView);

        // The media view is always created and set on the view, even for ads without video; video
        // callbacks are attached only when the media content reports video and has a controller.
        MediaView mediaView = new MediaView(mContext);
        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            VideoController videoController = mediaContent.getVideoController();
            if (videoController != null) {
                videoController.setVideoLifecycleCallbacks(new VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoStart() {
                        Log.i(TAG, "onVideoStart: ");
                        if (mShowListener != null) {
                            mShowListener.onAdVideoStart();
                        }
                    }

                    @Override
                    public void onVideoPlay() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoEnd() {
                        Log.i(TAG, "onVideoEnd: ");
                        if (mShowListener != null && onVideoEnd == 0) {
                            onVideoEnd = 1;
                            mShowListener.onAdVideoEnd();
                        }
                    }

                    @Override
                    public void onVideoMute(boolean isMuted) {
                        Log.i(TAG, "onVideoMute: " + isMuted);
                    }
                });
            }
        }
        mTPNativeAdView.setMediaView(mediaView);
    }

    /**
     * Only logs; the SDK ad and its loader are destroyed in MaticooNative.clean.
     */
    @Override
    public void clean() {
        Log.i(TAG, "clean : ");
    }

    @Override
    public Object getNetworkObj() {
        return mNativeAd;
    }

    @Override
    public ArrayList<String> getDownloadImgUrls() {
        // The inherited list is cleared and refilled on every call, icon URI first and then each
        // image URI; for example, an icon and two images give three URLs, and the superclass
        // getter then supplies the result.
        downloadImgUrls.clear();
        if (mNativeAd != null) {
            AdImage image = mNativeAd.getIcon();
            if (image != null) {
                if (image.getUri() != null) {
                    downloadImgUrls.add(image.getUri().toString());
                }
            }

            List<AdImage> images = mNativeAd.getImages();
            if (images != null) {
                for (AdImage img : images) {
                    if (img != null && img.getUri() != null) {
                        downloadImgUrls.add(img.getUri().toString());
                    }
                }
            }
        }
        return super.getDownloadImgUrls();
    }

    @Override
    public void registerClickView(ViewGroup contentView, ArrayList<View> clickViews) {

        TPError tpError = new TPError("Unspecified error.");
        // This is the MediaView created in initNativeAd, and the cast passed to bindViews relies
        // on that.
        View mediaView = mTPNativeAdView.getMediaView();
        if (mNativeAd == null || mediaView == null || mTPNativeAdView == null) {
            if (mShowListener != null) {
                tpError.setErrorMessage("NativeAd == null or mTPNativeAdView == null");
                mShowListener.onAdVideoError(tpError);
            }

            return;
        }

        // Put a fresh AdChoices view into the container tagged "tp_adchoices", if the layout has one
        FrameLayout adChoiceFl = (FrameLayout) contentView.findViewWithTag("tp_adchoices");
        if (adChoiceFl != null) {
            AdChoicesView adChoice = new AdChoicesView(contentView.getContext());
            adChoice.setNativeAd(mNativeAd);
            adChoiceFl.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            adChoiceFl.addView(adChoice, params);
        }

        // Binds the SDK ad to the caller's container, the media view from initNativeAd and the
        // given click views.
        mNativeAd.bindViews(contentView, (MediaView) mediaView, clickViews);
    }

    /**
     * MaticooNative's listener calls this method and the other onAd relays; each one does nothing
     * until a show listener has been set.
     */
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

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        return 0;
    }

    /**
     * This wrapper supplies no custom render view, media view list or container; the assets travel
     * in the TPNativeAdView returned by getTPNativeView.
     */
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
        return null;
    }

}
