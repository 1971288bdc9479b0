/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClicked();

    void onAdFailedToLoad(int errorCode);

    void onAdTick(long millisUntilFinished);
}
