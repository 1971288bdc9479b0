/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the ads
 * loader; the listeners it is given are taken as plain objects.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {
    void removeAdsLoadedListener(Object adsLoadedListener);

    void removeAdErrorListener(Object adErrorListener);

    void release();
}
