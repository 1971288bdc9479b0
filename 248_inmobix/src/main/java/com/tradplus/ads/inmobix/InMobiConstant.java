/*
 * Defines three public static string constants that other classes can reference.
 */
package com.tradplus.ads.inmobix;

public class InMobiConstant {
    public static final String INMOBI = "InMobi";
    public static final String NAME = "name";
    public static final String ECPM = "ecpm";
}
