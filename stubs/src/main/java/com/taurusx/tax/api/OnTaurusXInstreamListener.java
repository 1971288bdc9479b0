/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here.
 */
package com.taurusx.tax.api;

public interface OnTaurusXInstreamListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShowFailed(TaurusXAdError error);

    void onPlayStart();

    /** The position and the length of the video, in milliseconds. */
    void onProgress(int progress, int totalTime);

    void onPlayEnd();

    void onSkip();
}
