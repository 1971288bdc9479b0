/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: an ad
 * event.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    enum AdEventType {
        LOADED
    }
}
