/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener extends DTBAdBannerListener {
    void onVideoCompleted(View view);
}
