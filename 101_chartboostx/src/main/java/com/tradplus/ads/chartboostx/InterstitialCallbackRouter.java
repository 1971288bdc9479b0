/*
 * Adapters register their listeners by location and hand in their own delegates through the two
 * setters. Each setter installs the same routing delegate with the SDK again, so after either call
 * the SDK points at mDelegate. The routing delegate reads the two delegate fields on every
 * callback, so a later set takes effect for the next callback without reinstalling anything. Only
 * getInstance is synchronized; the maps and delegate fields have no locking.
 */
package com.tradplus.ads.chartboostx;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the adapters' load and show listeners by location, because the Chartboost callbacks carry
 * only the location. A null location is a key like any other. The SDK also holds only one
 * delegate, so each adapter leaves its delegate here and the SDK gets one that passes interstitial
 * callbacks to the interstitial adapter's delegate and rewarded ones to the rewarded adapter's.
 */
public class InterstitialCallbackRouter {

    /**
     * Made on the first getInstance call and kept for the process.
     */
    private static InterstitialCallbackRouter sInstance;
    /**
     * One load listener per location: adding again for a location replaces the earlier one, and
     * this class has no way to remove an entry.
     */
    private final Map<String, TPLoadAdapterListener> mListeners = new HashMap<>();
    /**
     * Show listeners live apart from load listeners, so a location can hold one of each.
     */
    private final Map<String, TPShowAdapterListener> mShowListeners = new HashMap<>();
    /**
     * Both delegates start as plain ChartboostDelegate objects, so forwarding never meets null
     * before an adapter sets its own, unless a setter is given null.
     */
    private ChartboostDelegate mInterstitialDelegate = new ChartboostDelegate();
    private ChartboostDelegate mRewardedDelegate = new ChartboostDelegate();

    public static synchronized InterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialCallbackRouter();
        }
        return sInstance;
    }

    public void addListener(String location, TPLoadAdapterListener listener) {
        mListeners.put(location, listener);
    }

    public TPLoadAdapterListener getListener(String location) {
        return mListeners.get(location);
    }

    public void addShowListener(String location, TPShowAdapterListener listener) {
        mShowListeners.put(location, listener);
    }

    public TPShowAdapterListener getShowListener(String location) {
        return mShowListeners.get(location);
    }

    /**
     * mDelegate is the same object on each call, so setting it again leaves the SDK with the one
     * router.
     */
    public void setInterstitialDelegate(ChartboostDelegate delegate) {
        mInterstitialDelegate = delegate;
        Chartboost.setDelegate(mDelegate);
    }

    public void setRewardedDelegate(ChartboostDelegate delegate) {
        mRewardedDelegate = delegate;
        Chartboost.setDelegate(mDelegate);
    }

    /**
     * Each callback reads the current field when it fires, not the delegate present when mDelegate
     * was made.
     */
    private final ChartboostDelegate mDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            return mInterstitialDelegate.shouldRequestInterstitial(location);
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return mInterstitialDelegate.shouldDisplayInterstitial(location);
        }

        @Override
        public void didCacheInterstitial(String location) {
            mInterstitialDelegate.didCacheInterstitial(location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            mInterstitialDelegate.didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didDismissInterstitial(String location) {
            mInterstitialDelegate.didDismissInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            mInterstitialDelegate.didCloseInterstitial(location);
        }

        @Override
        public void didClickInterstitial(String location) {
            mInterstitialDelegate.didClickInterstitial(location);
        }

        @Override
        public void didCompleteInterstitial(String location) {
            mInterstitialDelegate.didCompleteInterstitial(location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            mInterstitialDelegate.didDisplayInterstitial(location);
        }

        // More Apps callbacks have no slot of their own and go to the interstitial delegate.
        @Override
        public void didCacheMoreApps(String location) {
            mInterstitialDelegate.didCacheMoreApps(location);
        }

        // The SDK starts once for both types, so both delegates hear it.
        @Override
        public void didInitialize() {
            mInterstitialDelegate.didInitialize();
            mRewardedDelegate.didInitialize();
        }

        // From here the rewarded video callbacks go to the rewarded delegate; the router has no
        // request check for rewarded video.
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return mRewardedDelegate.shouldDisplayRewardedVideo(location);
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            mRewardedDelegate.didCacheRewardedVideo(location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            mRewardedDelegate.didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            mRewardedDelegate.didDismissRewardedVideo(location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            mRewardedDelegate.didCloseRewardedVideo(location);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            mRewardedDelegate.didClickRewardedVideo(location);
        }

        // The reward amount passes through unchanged.
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            mRewardedDelegate.didCompleteRewardedVideo(location, reward);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            mRewardedDelegate.didDisplayRewardedVideo(location);
        }
    };
}
