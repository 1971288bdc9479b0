/*
 * Wraps a Tanx feed ad as the mediation layer's native ad, in one of two forms chosen by the
 * constructor. In the feed form, the creative fields and, for video types, a video view are copied
 * into a TPNativeAdView. In the express form, the view the SDK has already rendered is handed back
 * as it is. mIsRender records which form was built and steers getNetworkObj, getNativeAdType and
 * getCustomAdContainer. Feed-form events arrive only after registerClickView binds the ad,
 * express-form events are wired in the constructor, and both are forwarded to the inherited
 * mShowListener.
 */
package com.tradplus.ads.tanx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoAdListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxVideoView;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

public class TanxNativeAd extends TPBaseAd {

    private static final String TAG = "TanxNative";
    /**
     * Dislike handler from the adapter; when it is present, a feed-form dislike goes here instead
     * of being reported as a close.
     */
    private TPNativeAdapter.onDislikeListener mDislikeListener;

    private ITanxFeedExpressAd mITanxFeedExpressAd;
    private ITanxFeedAd mITanxFeedAd;
    private TPNativeAdView mTPNativeAdView;
    /**
     * Set to 2 by the feed-ad constructor and to 1 by the express constructor; every
     * form-dependent getter tests for 2.
     */
    private int mIsRender;
    /**
     * Container the feed ad is bound into by registerClickView and returned from
     * getCustomAdContainer; it is created in initNormal for every feed ad.
     */
    private TanxAdView mTanxAdContainerView;
    /**
     * Latch that stays 0 until the first close is forwarded; dislike and close share it, so
     * onAdClosed fires at most once.
     */
    private int onAdClosed = 0;

    private Context mContext;
    private View mAdContainerView;

    /**
     * Feed form: fills the native view eagerly, so getTPNativeView and getDownloadImgUrls have
     * data before registerClickView is called.
     */
    public TanxNativeAd(ITanxFeedAd feedAd, Activity context, TPNativeAdapter.onDislikeListener dislikeListener) {
        mITanxFeedAd = feedAd;
        mIsRender = 2;
        mDislikeListener = dislikeListener;
        initNormal(context);
    }

    private void initNormal(Activity context) {
        mTPNativeAdView = new TPNativeAdView();
        int adType = mITanxFeedAd.getAdType();
        mTanxAdContainerView = new TanxAdView(context);
        Log.i(TAG, "initNormal adType : " + adType);
        // Only these two ad types get a media view; other types rely on the image fields set
        // below.
        if (13 == adType || 11 == adType) {//video
            ITanxVideoView mITanxVideoView = mITanxFeedAd.getITanxVideoView(context);
            // Of the player callbacks, only start and completion are forwarded to the show
            // listener; the rest are ignored.
            View videoView = mITanxVideoView.getVideoAdView(new ITanxFeedVideoAdListener() {
                @Override
                public void onVideoLoad(ITanxFeedAd iTanxFeedAd) {

                }

                @Override
                public void onVideoAdStartPlay(ITanxFeedAd iTanxFeedAd) {
                    Log.i(TAG, "onVideoAdStartPlay: ");
                    if (mShowListener != null) {
                        mShowListener.onAdVideoStart();
                    }
                }

                @Override
                public void onVideoAdPaused(ITanxFeedAd iTanxFeedAd) {

                }

                @Override
                public void onVideoComplete() {
                    Log.i(TAG, "onVideoComplete: ");
                    if (mShowListener != null) {
                        mShowListener.onAdVideoEnd();
                    }
                }

                @Override
                public void onProgressUpdate(long l, long l1) {

                }

                @Override
                public void onVideoError(TanxPlayerError tanxPlayerError) {

                }

                @Override
                public void onError(TanxError tanxError) {

                }

                @Override
                public View onCustomPlayIcon() {
                    return null;
                }

                @Override
                public View onCustomLoadingIcon() {
                    return null;
                }
            });
            mTPNativeAdView.setMediaView(videoView);
        }

        // Each field is copied only when it is non-empty, so getDownloadImgUrls never collects an
        // empty URL.
        CreativeItem mCreativeItem = mITanxFeedAd.getBidInfo().getCreativeItem();
        String mainImage = mCreativeItem.getImageUrl();
        if (!TextUtils.isEmpty(mainImage)) {
            mTPNativeAdView.setMainImageUrl(mainImage);
        }
        String logo = mCreativeItem.getAdvLogo();
        if (!TextUtils.isEmpty(logo)) {
            mTPNativeAdView.setAdChoiceUrl(logo);
        }
        String title = mCreativeItem.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTPNativeAdView.setTitle(title);
        }
        String advName = mCreativeItem.getAdvName();
        if (!TextUtils.isEmpty(advName)) {
            mTPNativeAdView.setAdvertiserName(advName);
        }
        String desc = mCreativeItem.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            mTPNativeAdView.setSubTitle(desc);
        }
        String iconImage = mCreativeItem.getImgSm();
        Log.i(TAG, "initNormal imgSm: " + iconImage);
        if (!TextUtils.isEmpty(iconImage)) {
            mTPNativeAdView.setIconImageUrl(iconImage);
        }
    }

    /**
     * Express form: only the SDK event listener is attached, and no native view fields are filled.
     */
    public TanxNativeAd(ITanxFeedExpressAd feedAd, View adView) {
        mITanxFeedExpressAd = feedAd;
        mIsRender = 1;
        mAdContainerView = adView;
        feedAd.setOnFeedAdListener(new ITanxFeedExpressAd.OnFeedAdListener() {
            @Override
            public void onAdClose(ITanxAd iTanxAd) {
                Log.i(TAG, "onAdClose: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }

            @Override
            public void onClick(ITanxAd iTanxAd) {
                Log.i(TAG, "onClick: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(ITanxAd iTanxAd) {
                Log.i(TAG, "onAdShow: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onError(String s) {
                Log.i(TAG, "onError: " + s);
                // A show error goes to onAdVideoError, with the SDK's message replacing the
                // default text.
                TPError error = new TPError("Didn't find valid adv.Show Failed");
                if (mShowListener != null) {
                    error.setErrorMessage(s);
                    mShowListener.onAdVideoError(error);
                }
            }
        });
    }

    @Override
    public ArrayList<String> getDownloadImgUrls() {
        // Rebuilds the inherited list on every call so repeated calls add no duplicates. The order
        // is main image, then icon: with both set the list holds two URLs, and with only a main
        // image it holds one.
        downloadImgUrls.clear();
        String mainImgUrl = mTPNativeAdView.getMainImageUrl();
        if (!TextUtils.isEmpty(mainImgUrl)) {
            downloadImgUrls.add(mainImgUrl);
        }
        String iconImgUrl = mTPNativeAdView.getIconImageUrl();
        if (!TextUtils.isEmpty(iconImgUrl)) {
            downloadImgUrls.add(iconImgUrl);
        }
        return super.getDownloadImgUrls();
    }

    @Override
    public Object getNetworkObj() {
        if (mIsRender == 2) {
            return mITanxFeedAd;
        }
        return mITanxFeedExpressAd;
    }

    @Override
    public void registerClickView(ViewGroup contentView, final ArrayList<View> clickViews) {
        // The SDK's own container is bound rather than the contentView argument, and the caller's
        // clickViews are passed through; show and click events come only after this binding.
        mITanxFeedAd.bindFeedAdView(mTanxAdContainerView, clickViews, null, new ITanxFeedInteractionListener() {
            @Override
            public void onAdDislike() {
                Log.i(TAG, "onAdDislike: ");
                // A dislike goes to the dislike listener if one exists. Otherwise it counts as a
                // close under the same latch as onAdClose, so a dislike followed by a close
                // reports one close.
                if (mDislikeListener != null) {
                    mDislikeListener.onAdCloseButtonClick("");
                } else if (mShowListener != null) {
                    if (onAdClosed == 0) {
                        onAdClosed = 1;
                        mShowListener.onAdClosed();
                    }
                }
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "onAdClose: ");

                if (mShowListener != null) {
                    if (onAdClosed == 0) {
                        onAdClosed = 1;
                        mShowListener.onAdClosed();
                    }
                }
            }

            @Override
            public void onAdClicked(TanxAdView tanxAdView, ITanxFeedAd iTanxFeedAd) {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(ITanxFeedAd iTanxFeedAd) {
                Log.i(TAG, "onAdShow: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }
        });
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        // Returns 0 for the feed form and 1 for the express form.
        if (mIsRender == 2) {
            return 0;
        }
        return 1;
    }

    /**
     * The express view passed to the second constructor; it is null in the feed form.
     */
    public View getRenderView() {
        return mAdContainerView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        // Only the feed form has a container to return; the express form returns null and exposes
        // its view through getRenderView instead.
        if (mIsRender == 2) {
            return mTanxAdContainerView;
        }
        return null;
    }

    public void clean() {

    }

}
