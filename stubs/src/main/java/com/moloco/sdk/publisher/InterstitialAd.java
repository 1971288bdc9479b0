/* Stand-in for the Moloco SDK (outside code that can't be had here): an interstitial. */
package com.moloco.sdk.publisher;

public class InterstitialAd extends FullscreenAd {

    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void show(InterstitialAdShowListener listener) {
        showAd(listener, () -> {
        });
    }
}
