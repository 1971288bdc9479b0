/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * video ad listener.
 */
package com.beesads.sdk.listener;

import com.beesads.sdk.ads.BeesMediaAd;

import org.wgt.ads.common.error.AdsError;

public interface BeesMediaAdListener {
    void onAdLoadSuccess(BeesMediaAd ad);

    void onAdLoadFailed(AdsError error);

    void onAdError(AdsError error);

    void onAdStarted();

    void onAdPaused();

    void onAdResumed();

    void onAdCompleted();

    void onAdAllCompleted();

    void onAdSkipped();

    void onAdTapped();

    void onAdClicked();

    void onAdProgress(long progressMs, long durationMs);

    void onContentPause();

    void onContentResume();
}
