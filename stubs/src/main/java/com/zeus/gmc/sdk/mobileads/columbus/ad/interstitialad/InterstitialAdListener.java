/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdError(AdError error);

    void onLoggingImpression();

    void onAdClicked();

    void onAdClosed();
}
