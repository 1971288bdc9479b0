/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here.
 */
package com.taurusx.tax.api;

public interface OnTaurusXNativeListener {
    void onAdLoaded(TaurusXNativeAds ads);

    void onAdFailedToLoad(TaurusXAdError error);

    void onClicked();

    void onImpression();
}
