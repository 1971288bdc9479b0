/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * app's look at the video SDK's settings, request and rendering settings before they are used.
 */
package com.beesads.sdk.listener;

public interface BeesMediaAdOptionsCallback {
    void onAdsSetting(Object settings);

    void onAdsRequest(Object request);

    void onAdsRender(Object renderingSettings);
}
