package com.tradplus.ads.common;

/** How a TradPlusView shows its ads: a banner, or a native ad of the size the app set. */
public enum AdFormat {
    BANNER, NATIVE
}
