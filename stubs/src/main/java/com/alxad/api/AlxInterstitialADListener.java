/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

public interface AlxInterstitialADListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(int code, String msg);

    void onInterstitialAdClicked();

    void onInterstitialAdShow();

    void onInterstitialAdClose();

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(int errorCode, String errorMsg);
}
