/*
 * Wraps a loaded network native ad for the framework. The constructor copies the ad's media view,
 * icon drawable, texts, advertiser and star rating into a TPNativeAdView, which the framework
 * reads through getTPNativeView. Showing needs two calls in order: registerClickView builds a view
 * binder that finds the layout's tagged views, then registerClickAfterRender passes that binder
 * and the container to the loader's show. Without the binder, the show is reported as an error.
 * onAdViewExpanded and onAdViewClicked relay the adapter's listener events to mShowListener.
 */
package com.tradplus.ads.beesads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.beesads.sdk.ads.BeesNativeAdLoader;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

import org.wgt.ads.core.manager.nativead.BeesNativeAd;
import org.wgt.ads.core.manager.nativead.BeesNativeViewBinder;
import org.wgt.ads.core.manager.nativead.NativeAdImage;

public class BeesadsNativeAd extends TPBaseAd {

    private final static String TAG = "BeesadsNative";

    /**
     * Raw network ad, returned by getNetworkObj.
     */
    private BeesNativeAd mNativeAd;
    /**
     * Loader shared with the adapter; it performs the show and is destroyed in clean().
     */
    private BeesNativeAdLoader mBeesNativeAdLoader;
    private TPNativeAdView mTpNativeAdView;

    /**
     * Null until registerClickView runs; registerClickAfterRender cannot show the ad without it.
     */
    private BeesNativeViewBinder beesNativeViewBinder;

    public BeesadsNativeAd(BeesNativeAd nativeAd, BeesNativeAdLoader mBeesNativeAdLoader, Context context) {
        this.mNativeAd = nativeAd;
        this.mBeesNativeAdLoader = mBeesNativeAdLoader;
        initViewData(nativeAd, context);
    }

    /**
     * Each asset is copied only when present, and empty texts are skipped, so the matching
     * TPNativeAdView fields keep their defaults.
     */
    private void initViewData(BeesNativeAd nativeAd, Context context) {

        mTpNativeAdView = new TPNativeAdView();

        View mediaView = nativeAd.getMediaView();
        if (mediaView != null) {
            mTpNativeAdView.setMediaView(mediaView);
        }

        // Only the icon's drawable is copied, not a URL.
        NativeAdImage nativeAdImage = nativeAd.getIconImage();
        if (nativeAdImage != null) {
            Drawable drawable = nativeAdImage.getDrawable();
            mTpNativeAdView.setIconImage(drawable);
        }

        String strTitle = nativeAd.getTitle();
        if (!TextUtils.isEmpty(strTitle)) {
            mTpNativeAdView.setTitle(strTitle);
        }

        String strSubtitle = nativeAd.getBody();
        if (!TextUtils.isEmpty(strSubtitle)) {
            mTpNativeAdView.setSubTitle(strSubtitle);
        }

        String strCalltoaction = nativeAd.getCallToAction();
        if (!TextUtils.isEmpty(strCalltoaction)) {
            mTpNativeAdView.setCallToAction(strCalltoaction);
        }

        String strAdvertiserName = nativeAd.getAdvertiser();
        if (!TextUtils.isEmpty(strAdvertiserName)) {
            mTpNativeAdView.setAdvertiserName(strAdvertiserName);
        }

        // A null rating leaves the field unset, while a rating of 0.0 is still copied.
        Double rating = nativeAd.getStarRating();
        if (rating != null) {
            mTpNativeAdView.setStarRating(rating);
        }
    }

    /**
     * Rebuilds the inherited downloadImgUrls list on each call: the list is cleared, then gets the
     * icon URL and the main image URL when they are non-empty, so with only an icon URL it holds
     * one entry. The inherited getter then returns the list.
     */
    @Override
    public ArrayList<String> getDownloadImgUrls() {
        if (mTpNativeAdView != null) {
            downloadImgUrls.clear();
            String iconImageUrl = mTpNativeAdView.getIconImageUrl();
            if (!TextUtils.isEmpty(iconImageUrl)) {
                downloadImgUrls.add(iconImageUrl);
            }

            String mainImageUrl = mTpNativeAdView.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImageUrl)) {
                downloadImgUrls.add(mainImageUrl);
            }
        }
        return super.getDownloadImgUrls();
    }

    /**
     * Called by the adapter from the network's impression callback and reported to the framework
     * as a show.
     */
    public void onAdViewExpanded() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    public void onAdViewClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    public void onAdViewClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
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
    public Object getNetworkObj() {
        return mNativeAd;
    }

    /**
     * Must follow registerClickView. With both a loader and a binder, the network draws and tracks
     * the ad inside viewGroup; otherwise a show error is reported. After clean() the loader is
     * null, so this path also fails.
     */
    @Override
    public void registerClickAfterRender(ViewGroup viewGroup, ArrayList<View> arrayList) {
        Log.i(TAG, "registerClickAfterRender viewGroup: " + viewGroup);
        if (mBeesNativeAdLoader != null && beesNativeViewBinder != null) {
            mBeesNativeAdLoader.show(viewGroup, beesNativeViewBinder);
        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTpNativeAdView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> arrayList) {
        // Only stores the binder; nothing is shown until registerClickAfterRender runs.
        Log.i(TAG, "registerClickAfterRender viewGroup: " + viewGroup);
        // Maps the tagged views of the rendered layout onto the network's binder
        beesNativeViewBinder = new BeesNativeViewBinder(viewGroup) {

            // Looks up views by the tags tp_icon, tp_title, tp_subtitle and tp_action, and leaves
            // any tag that is not found unbound. The first three lookups are cast, so a view with
            // one of those tags must be an ImageView or a TextView.
            @Override
            public void renderAdView(@NonNull ViewGroup viewGroup) {

                ImageView iconView = (ImageView) viewGroup.findViewWithTag("tp_icon");
                if (iconView != null) {
                    setIconView(iconView);
                }

                TextView titleView = (TextView) viewGroup.findViewWithTag("tp_title");
                if (titleView != null) {
                    setTitleView(titleView);
                }

                TextView bodyView = (TextView) viewGroup.findViewWithTag("tp_subtitle");
                if (bodyView != null) {
                    setBodyView(bodyView);
                }

                View callToAction = viewGroup.findViewWithTag("tp_action");
                if (callToAction != null) {
                    setCallToActionView(callToAction);
                }
            }
        };
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    /**
     * Destroys the same loader object the adapter holds and clears only this reference; after
     * this, registerClickAfterRender reports a show error.
     */
    @Override
    public void clean() {
        if (mBeesNativeAdLoader != null) {
            mBeesNativeAdLoader.destroy();
            mBeesNativeAdLoader = null;
        }

    }
}
