/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api.nativead;

public interface AlxNativeEventListener {
    void onAdClicked();

    void onAdImpression();

    void onAdClosed();
}
