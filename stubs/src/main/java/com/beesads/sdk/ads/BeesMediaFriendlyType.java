/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * why a view lies over a video ad.
 */
package com.beesads.sdk.ads;

public enum BeesMediaFriendlyType {
    OTHER, VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE
}
