/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdBannerListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdClicked(View view);

    void onAdLeftApplication(View view);

    void onAdOpen(View view);

    void onAdClosed(View view);

    void onImpressionFired(View view);
}
