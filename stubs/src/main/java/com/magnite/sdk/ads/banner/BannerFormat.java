/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the banner formats.
 */
package com.magnite.sdk.ads.banner;

public enum BannerFormat {
    BANNER, MREC, COVER
}
