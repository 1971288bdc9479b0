package com.tradplus.ads.common;

/** The kind of ad a view holds. */
public enum AdFormat {
    BANNER,
    NATIVE
}
