/* Stand-in for the Chartboost SDK (com.chartboost.sdk), which can't be had here: the members the adapters call. */
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

/**
 * The SDK's entry point: it starts for an app, caches ads by location and shows them, answering
 * through the one delegate on the main looper.
 */
public final class Chartboost {

    private static ChartboostDelegate sDelegate = new ChartboostDelegate();
    private static final Set<String> sInterstitials = new HashSet<>();
    private static final Set<String> sRewardedVideos = new HashSet<>();
    private static final Map<String, DataUseConsent> sConsents = new HashMap<>();

    private Chartboost() {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    /** Starts the SDK; the delegate hears didInitialize when the app id and signature are given. */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        if (StandIn.isEmpty(appId) || StandIn.isEmpty(appSignature)) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                sDelegate.didInitialize();
            }
        });
    }

    public static void cacheInterstitial(final String location) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(location)) {
                    sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
                } else if (sDelegate.shouldRequestInterstitial(location)) {
                    sInterstitials.add(location);
                    sDelegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return sInterstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!hasInterstitial(location) || !sDelegate.shouldDisplayInterstitial(location)) {
                    return;
                }
                // The whole display runs at once in this posted task, with nothing drawn and no
                // click fired; in the SDK a real ad appears, and dismiss and close wait for the
                // user.
                sInterstitials.remove(location);
                sDelegate.didDisplayInterstitial(location);
                sDelegate.didCompleteInterstitial(location);
                sDelegate.didDismissInterstitial(location);
                sDelegate.didCloseInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(location)) {
                    sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INVALID_LOCATION);
                } else {
                    sRewardedVideos.add(location);
                    sDelegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return sRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!hasRewardedVideo(location) || !sDelegate.shouldDisplayRewardedVideo(location)) {
                    return;
                }
                sRewardedVideos.remove(location);
                sDelegate.didDisplayRewardedVideo(location);
                // The reward is always 1 here, while the SDK reports the amount the shown ad
                // grants.
                sDelegate.didCompleteRewardedVideo(location, 1);
                sDelegate.didDismissRewardedVideo(location);
                sDelegate.didCloseRewardedVideo(location);
            }
        });
    }

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        sConsents.put(consent.getPrivacyStandard(), consent);
    }

    public static DataUseConsent getDataUseConsent(Context context, String privacyStandard) {
        return sConsents.get(privacyStandard);
    }

    public static String getSDKVersion() {
        // A fixed string, where the SDK reports the version of the library actually linked.
        return "9.11.1";
    }
}
