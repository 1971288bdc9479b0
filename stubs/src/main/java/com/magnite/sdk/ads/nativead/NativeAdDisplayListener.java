/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the events of a native ad on screen.
 */
package com.magnite.sdk.ads.nativead;

public interface NativeAdDisplayListener {
    void adHidden(NativeAdInterface ad);

    void adDisplayed(NativeAdInterface ad);

    void adClicked(NativeAdInterface ad);

    void adNotDisplayed(NativeAdInterface ad);
}
