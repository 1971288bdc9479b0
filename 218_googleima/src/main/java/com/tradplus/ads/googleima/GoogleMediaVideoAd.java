/*
 * Wraps an IMA ad session as a TradPlus ad object that holds the AdsManager, AdsLoader,
 * AdDisplayContainer and a player object, all passed in by the caller. The start, pause and resume
 * controls go to the AdsManager, obstruction registration goes to the display container, and clean
 * tears down the manager and loader. The native-view methods return null or 0 and
 * registerClickView does nothing, so this class supplies no views.
 */
package com.tradplus.ads.googleima;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.ArrayList;
import java.util.List;

public class GoogleMediaVideoAd extends TPBaseAd {
    private static final String TAG = "GoogleMediaVideo";
    /**
     * Kept only so getTPAdVideoPlayer can hand it back; it is typed as Object, so callers must
     * cast it themselves.
     */
    private Object tpVideoAdPlayer;
    private AdsManager mAdsManager;
    private AdsLoader adsLoader;
    private AdDisplayContainer adDisplayContainer;

    public GoogleMediaVideoAd(AdsManager manager, AdsLoader adsLoader, AdDisplayContainer adDisplayContainer, Object tpVideoPlayerObj) {
        mAdsManager = manager;
        this.adsLoader = adsLoader;
        this.adDisplayContainer = adDisplayContainer;
        this.tpVideoAdPlayer = tpVideoPlayerObj;
    }

    /**
     * Returns the AdsManager, or null once clean has run.
     */
    @Override
    public Object getNetworkObj() {
        return mAdsManager;
    }

    @Override
    public void registerClickView(ViewGroup rootView, ArrayList<View> clickViews) {

    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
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
        return null;
    }

    /**
     * Destroys the manager before releasing the loader and sets both to null, so a second call
     * does nothing and later start, pause and resume calls do nothing either. The display
     * container and the player object are kept.
     */
    @Override
    public void clean() {

        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        if (adsLoader != null) {
            adsLoader.removeAdsLoadedListener(null);
            adsLoader.removeAdErrorListener(null);
            adsLoader.release();
            adsLoader = null;
        }
    }

    @Override
    public void pause() {
        if (mAdsManager != null) {
            Log.i(TAG, "AdsManager pause 暂停: ");
            mAdsManager.pause();
        }

    }

    @Override
    public void resume() {
        if (mAdsManager != null) {
            Log.i(TAG, "AdsManager resume 继续播放: ");
            mAdsManager.resume();
        }
    }

    @Override
    public void start() {
        if (mAdsManager != null) {
            Log.i(TAG, "AdsManager start 播放 mAdsManager: " + mAdsManager);
            mAdsManager.start();
        }
    }

    @Override
    public Object getTPAdVideoPlayer() {
        Log.i(TAG, "getTPAdVideoPlayer: " + tpVideoAdPlayer);
        return tpVideoAdPlayer;
    }

    /**
     * Turns the TradPlus purpose number into the IMA enum: 0, 1 and 2 map to video controls, close
     * ad and not visible, while 3 or any other value, such as 7, falls back to OTHER.
     */
    @Override
    public void registerFriendlyObstruction(View view, int purposeValue, final String detailedReason) {
        FriendlyObstructionPurpose purposeBuilder = FriendlyObstructionPurpose.OTHER;
        if (purposeValue == FriendlyObsPurpose.VIDEO_CONTROLS) {
            purposeBuilder = FriendlyObstructionPurpose.VIDEO_CONTROLS;
        } else if (purposeValue == FriendlyObsPurpose.CLOSE_AD) {
            purposeBuilder = FriendlyObstructionPurpose.CLOSE_AD;
        } else if (purposeValue == FriendlyObsPurpose.NOT_VISIBLE) {
            purposeBuilder = FriendlyObstructionPurpose.NOT_VISIBLE;

        }
        final FriendlyObstructionPurpose friendlyObstructionPurpose = purposeBuilder;
        // The anonymous obstruction captures the view, purpose and reason; the reason may be null,
        // as the annotation allows.
        FriendlyObstruction friendlyObstruction = new FriendlyObstruction() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public FriendlyObstructionPurpose getPurpose() {
                return friendlyObstructionPurpose;
            }

            @Nullable
            @Override
            public String getDetailedReason() {
                return detailedReason;
            }
        };
        // Without a container the obstruction is only logged and dropped; it is not queued for
        // later.
        if (adDisplayContainer != null) {
            Log.i(TAG, "registerFriendlyObstruction: ");
            adDisplayContainer.registerFriendlyObstruction(friendlyObstruction);
        } else {
            Log.i(TAG, "adDisplayContainer == null, register failed");
        }
    }

    @Override
    public void unregisterAllFriendlyObstructions() {
        if (adDisplayContainer != null) {
            Log.i(TAG, "unregisterAllFriendlyObstructions: ");
            adDisplayContainer.unregisterAllFriendlyObstructions();
        }
    }
}
