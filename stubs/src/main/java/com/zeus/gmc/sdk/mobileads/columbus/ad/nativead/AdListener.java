/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

public interface AdListener {
    void onAdLoaded(NativeAd ad);

    void onAdError(AdError error);

    void onAdClicked(NativeAd ad);

    void onLoggingImpression(NativeAd ad);
}
