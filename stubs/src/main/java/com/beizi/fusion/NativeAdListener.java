/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded(View view);

    void onAdShown();

    void onAdClosed();

    void onAdClosed(View view);

    void onAdClick();
}
