/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the ad
 * display container, where views over the ad are declared.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdDisplayContainer {
    void registerFriendlyObstruction(FriendlyObstruction obstruction);

    void unregisterAllFriendlyObstructions();
}
