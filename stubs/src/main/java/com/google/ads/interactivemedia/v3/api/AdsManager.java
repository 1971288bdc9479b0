/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the ads
 * manager, which plays a loaded ad.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void start();

    void pause();

    void resume();

    void destroy();
}
