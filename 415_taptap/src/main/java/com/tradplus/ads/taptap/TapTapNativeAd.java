/*
 * Wraps one TapTap feed result in one of two forms, chosen by the constructor used. A template ad
 * holds only the SDK's rendered view. A self-render ad holds the feed ad and a TPNativeAdView
 * filled from its title, description and call to action. Most getters branch on whether tapFeedAd
 * is set, and the price from setEcpmLevel is used only when a self-render ad registers its views.
 */
package com.tradplus.ads.taptap;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A TapTap feed ad handed to the core: either the view the SDK rendered (template) or the feed
 * ad's assets, which the app draws itself (self-render). A bid's win notice is sent when the ad
 * is drawn.
 */
public class TapTapNativeAd extends TPBaseAd {

    private static final String TAG = "TapTapNativeAd";

    private final TapAdNative tapAdNative;
    private TapFeedAd tapFeedAd;
    private View renderView;
    private TPNativeAdView tpNativeAdView;
    private Long ecpmLevel;

    public TapTapNativeAd(TapAdNative tapAdNative, View renderView) {
        this.tapAdNative = tapAdNative;
        this.renderView = renderView;
    }

    /**
     * tapFeedAd must be non-null here, since its title and description are read at once.
     */
    public TapTapNativeAd(TapAdNative tapAdNative, TapFeedAd tapFeedAd, String callToAction) {
        this.tapAdNative = tapAdNative;
        this.tapFeedAd = tapFeedAd;
        tpNativeAdView = new TPNativeAdView();
        tpNativeAdView.setTitle(tapFeedAd.getTitle());
        tpNativeAdView.setSubTitle(tapFeedAd.getDescription());
        tpNativeAdView.setCallToAction(callToAction);
    }

    /**
     * Null, the default, means no win notice is sent.
     */
    public void setEcpmLevel(Long ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    /**
     * These let adapter code report shown, clicked and closed through the base ad's callbacks. The
     * feed ad's interaction listener below calls the first two.
     */
    public void adShown() {
        onAdShown();
    }

    public void adClicked() {
        onAdClicked();
    }

    public void adClosed() {
        onAdClosed();
    }

    @Override
    public Object getNetworkObj() {
        return tapFeedAd != null ? tapFeedAd : renderView;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> clickViews) {
        // Template ads have no feed ad, so for them neither the win notice nor the view
        // registration happens.
        if (tapFeedAd == null) {
            return;
        }
        // The notice goes out before the views are registered, on every call with a feed ad.
        sendWinNotification();
        tapFeedAd.registerViewForInteraction(viewGroup, clickViews, new TapFeedAd.InteractionListener() {
            @Override
            public void onAdShow() {
                adShown();
            }

            @Override
            public void onAdClick() {
                adClicked();
            }
        });
    }

    /** The won bid's price is both the expected cost and the highest losing price. */
    private void sendWinNotification() {
        if (ecpmLevel == null) {
            return;
        }
        Log.i(TAG, "sendWinNotification: " + ecpmLevel);
        HashMap<String, Object> bidRuleValues = new HashMap<>();
        // intValue narrows the Long to int, so a price of 150 stays 150, but one beyond int range
        // would wrap.
        bidRuleValues.put(TapTapConstant.EXPECT_COST_PRICE, ecpmLevel.intValue());
        bidRuleValues.put(TapTapConstant.HIGHEST_LOSS_PRICE, ecpmLevel.intValue());
        tapFeedAd.sendWinNotification(bidRuleValues);
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return tpNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        // The type follows the constructor used: a feed ad means normal native, otherwise express.
        return tapFeedAd != null ? AD_TYPE_NORMAL_NATIVE : AD_TYPE_NATIVE_EXPRESS;
    }

    @Override
    public View getRenderView() {
        return renderView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public void clean() {
        // Only the rendered view is released; the feed ad and the native view stay referenced.
        renderView = null;
    }
}
