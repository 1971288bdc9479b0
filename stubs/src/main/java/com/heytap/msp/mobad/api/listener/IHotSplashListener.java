/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.listener;

public interface IHotSplashListener {
    void onAdReady();

    void onAdDismissed();

    void onAdShow(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
