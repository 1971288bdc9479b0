/*
 * Holds the userParams key under which a client id can be passed to SDK init.
 */
package com.tradplus.ads.taptap;

public class TapTapConstant {
    public static final String TAP_ClIENTID = "tap_clientId";
}
