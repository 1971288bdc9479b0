/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

public interface BannerAdListener {
    void onAdLoaded(int width, int height);

    void onAdError(AdError error);

    void onAdClicked();

    void onLoggingImpression();

    void onAdClosed();
}
