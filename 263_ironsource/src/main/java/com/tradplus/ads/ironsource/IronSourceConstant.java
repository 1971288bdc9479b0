/*
 * Holds two public static final string constants, shared as fixed text values.
 */
package com.tradplus.ads.ironsource;

public class IronSourceConstant {
    public static final String IRONSOURCE = "IronSource";


    public static final String NAME = "name";

}
