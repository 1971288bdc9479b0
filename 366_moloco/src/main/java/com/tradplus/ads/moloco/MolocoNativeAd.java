/*
 * Wraps a loaded native ad from the SDK as a framework ad, copying its text, icon, main image and
 * media view into a TPNativeAdView at construction. The icon is read from a local file path and
 * decoded into a drawable, while the main image is passed on as a URI string. registerClickView
 * links the SDK's impression and click callbacks to mShowListener, makes each supplied view
 * trigger the SDK's click handling, and reports an impression to the SDK straight away.
 */
package com.tradplus.ads.moloco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.moloco.sdk.publisher.NativeAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MolocoNativeAd extends TPBaseAd {

    private static final String TAG = MolocoNative.class.getSimpleName();
    private TPNativeAdView mTPNativeAdView;
    private NativeAd mNativeAd;

    public MolocoNativeAd(NativeAd ad) {
        super();
        mNativeAd = ad;
        initNativeAd(ad);
    }

    /**
     * Empty or null text assets are skipped, which leaves the matching view fields unset.
     */
    private void initNativeAd(NativeAd nativeAd) {
        mTPNativeAdView = new TPNativeAdView();
        NativeAd.Assets assets = nativeAd.getAssets();
        String body = assets.getDescription();
        if (!TextUtils.isEmpty(body)) {
            mTPNativeAdView.setSubTitle(body);
        }

        String callToAction = assets.getCallToActionText();
        if (!TextUtils.isEmpty(callToAction)) {
            mTPNativeAdView.setCallToAction(callToAction);
        }

        String headline = assets.getTitle();
        if (!TextUtils.isEmpty(headline)) {
            mTPNativeAdView.setTitle(headline);
        }
        Uri uri = assets.getIconUri();
        if (uri != null) {
            // Only the path part of the icon URI is used, and the icon is set only if that path
            // names a non-empty file that can be decoded.
            String filePath = uri.getPath();
            loadIconFromFilePath(filePath);
        }
        Uri mainImageUri = assets.getMainImageUri();
        if (mainImageUri != null) {
            // The main image is passed on as the full URI string, unlike the icon, which is
            // decoded here.
            mTPNativeAdView.setMainImageUrl(mainImageUri.toString());
        }

        View mediaView = assets.getMediaView();
        if (mediaView != null) {
            mTPNativeAdView.setMediaView(mediaView);
        }

    }

    private void loadIconFromFilePath(String filePath) {

        // Any throwable is swallowed, e.g. a null path making new File throw NullPointerException,
        // so a bad icon never stops the wrapper from being built.
        try {
            Context context = GlobalTradPlus.getInstance().getContext();
            File f = new File(filePath);
            // Missing or zero-length files, and files BitmapFactory cannot decode, leave the icon
            // unset.
            if (f.exists() && f.length() > 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {

                    Resources resources = context.getResources();
                    Drawable drawable = new BitmapDrawable(resources, bitmap);
                    Log.i(TAG, "loadIconFromFilePath: " + drawable);
                    mTPNativeAdView.setIconImage(drawable);
                }

            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void clean() {

    }

    @Override
    public Object getNetworkObj() {
        return mNativeAd;
    }

    @Override
    public void registerClickView(ViewGroup container, ArrayList<View> clickViews) {

        if (mNativeAd != null) {
            // The SDK reports impressions and clicks back through this listener, which forwards
            // them to mShowListener when one is set.
            mNativeAd.setInteractionListener(new NativeAd.InteractionListener() {
                @Override
                public void onImpressionHandled() {
                    Log.i(TAG, "onImpressionHandled: ");
                    if (mShowListener != null) {
                        mShowListener.onAdShown();
                    }
                }

                @Override
                public void onGeneralClickHandled() {
                    Log.i(TAG, "onGeneralClickHandled: ");
                    if (mShowListener != null) {
                        mShowListener.onAdClicked();
                    }
                }
            });

            // Replaces any existing click listener on each view; null entries are skipped.
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mNativeAd != null) {
                                mNativeAd.handleGeneralAdClick();
                            }
                        }
                    });
                }
            }

            if (mNativeAd != null) {
                // The impression is reported to the SDK at registration time, not when the view
                // becomes visible.
                mNativeAd.handleImpression();
            }
        }
    }

    @Override
    public int getNativeAdType() {
        return 0;
    }


    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }


    @Override
    public View getRenderView() {
        // Returns null: this wrapper offers only the TPNativeAdView fields, not a rendered view.
        return null;
    }

    @Override
    public List<View> getMediaViews() {
        // The SDK media view is exposed through the TPNativeAdView rather than through this list.
        return Collections.emptyList();
    }


    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }
}
