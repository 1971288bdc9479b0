/*
 * Holds the string keys and names shared by the Maticoo adapters, such as the banner close option
 * and the bidding timestamp key.
 */
package com.tradplus.ads.maticoo;

public class MaticooConstant {
    public static final String ZMATICOO = "zMaticoo";
    public static final String TRADPLUS = "TradPlus";
    public static final String NAME = "name";
    public static final String ADCHOICES_POSITION = "adchoices_position";
    public static final String CAN_CLOSE_AD_BANNER = "can_close_ad_banner";
    public static final String TIME_STAMP = "time_stamp";
}
