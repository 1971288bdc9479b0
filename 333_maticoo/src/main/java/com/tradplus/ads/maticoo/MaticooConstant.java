/*
 * Shared string keys and fixed values that the Maticoo adapter classes use to read extras, name
 * the network, label ad types and tag native ad data.
 */
package com.tradplus.ads.maticoo;

public class MaticooConstant {
    public static final String TIME_STAMP = "time_stamp";
    public static final String ADCHOICES_POSITION = "adchoices_position";
    public static final String TRADPLUS = "TradPlus";
    public static final String NAME = "name";
    public static final String ZMATICOO = "zMaticoo";
    public static final String CAN_CLOSE_AD_BANNER = "can_close_ad_banner";
    public static final String IABTCF_GDPRAPPLIES = "IABTCF_gdprApplies";
    public static final String IABTCF_VENDORCONSENTS  = "IABTCF_VendorConsents";
    public static final String ADTYPE = "adType";
    public static final String INTERSTITIAL = "interstitial";
    public static final String SPLASH = "splash";
    /**
     * MaticooNative puts this key, set to true, into the network map each time a native ad loads.
     */
    public static final String NATIVE_NEED_HEIGHT = "native_need_hight";
}
