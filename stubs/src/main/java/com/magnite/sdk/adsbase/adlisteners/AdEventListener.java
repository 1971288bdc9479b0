/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the answer to a load.
 */
package com.magnite.sdk.adsbase.adlisteners;

import com.magnite.sdk.adsbase.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
