/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

public interface NativeUnifiedAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded(NativeUnifiedAdResponse response);

    void onAdShown();

    void onAdClick();
}
