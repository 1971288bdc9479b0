/*
 * String constants for parameter and result-map keys and an error message used by the adapter
 * classes.
 */
package com.tradplus.ads.amazon;

public class AmazonConstant {
    public static final String IABTCF_TCSTRING = "IABTCF_TCString";
    public static final String NAME = "name";
    public static final String INIT_ERROR ="Configuration Error Occurred.UUID or ApplicationID is Empty.";
    public static final String ENCRYTED_ECPM = "encrypted_ecpm";
}
