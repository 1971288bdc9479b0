/*
 * Holds fixed string constants for code in the helium package to share instead of repeating
 * literals.
 */
package com.tradplus.ads.helium;

public class HeliumConstant {
    public static final String NAME = "name";
    public static final String HELIUM = "Helium";
    public static final String HELIUM_SKIP_PARTNERID = "helium_skip_partnerId";
    public static final String ECPM = "ecpm";
}
