/*
 * Stand-in for the MoPub SDK (outside code that can't be had here): rewarded ads kept per ad
 * unit id, with one listener. A load answers on the main looper; showing a loaded ad fires started,
 * completed with the reward, then closed.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public final class MoPubRewardedAds {

    private static final Set<String> READY = new HashSet<>();
    private static MoPubRewardedAdListener sListener;

    private MoPubRewardedAds() {
    }

    public static void setRewardedAdListener(MoPubRewardedAdListener listener) {
        sListener = listener;
    }

    public static void loadRewardedAd(final String adUnitId) {
        StandIn.post(() -> {
            if (sListener == null) {
                return;
            }
            if (StandIn.isEmpty(adUnitId)) {
                sListener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            READY.add(adUnitId);
            sListener.onRewardedAdLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return READY.contains(adUnitId);
    }

    public static void showRewardedAd(String adUnitId) {
        showRewardedAd(adUnitId, null);
    }

    public static void showRewardedAd(final String adUnitId, String customData) {
        StandIn.post(() -> {
            if (sListener == null) {
                return;
            }
            if (!READY.remove(adUnitId)) {
                sListener.onRewardedAdShowError(adUnitId, MoPubErrorCode.AD_NOT_READY);
                return;
            }
            sListener.onRewardedAdStarted(adUnitId);
            sListener.onRewardedAdCompleted(Collections.singleton(adUnitId), new MoPubReward());
            sListener.onRewardedAdClosed(adUnitId);
        });
    }
}
