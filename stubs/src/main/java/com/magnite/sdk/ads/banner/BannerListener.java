/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the events of a banner view.
 */
package com.magnite.sdk.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
