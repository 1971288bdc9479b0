/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here.
 */
package com.taurusx.tax.api;

public interface OnTaurusXInterstitialListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShowFailed(TaurusXAdError error);
}
