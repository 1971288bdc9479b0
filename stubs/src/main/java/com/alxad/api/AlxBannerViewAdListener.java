/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

public interface AlxBannerViewAdListener {
    void onAdError(int code, String msg);

    void onAdLoaded();

    void onAdClicked();

    void onAdClose();

    void onAdShow();
}
