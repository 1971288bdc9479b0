/*
 * Holds the string keys shared by the Honor adapters: the network name and bid price keys, and
 * keys for privacy and device-data settings read from local parameters.
 */
package com.tradplus.ads.honor;

public class HonorConstant {

    public static final String NAME = "name";
    /**
     * Key under which bid results carry the price as a Double.
     */
    public static final String ECPM = "ecpm";

    public static final String OPEN_PERSIONALIZEDAD = "open_personalized";
    public static final String PRIVACY_USERAGREE = "privacy_useragree";
    public static final String OAID = "oaid";
    public static final String DEVICE_IMEI = "device_imei";
    public static final String AD_FLAG_TEXT = "ad_flag_text";
    public static final String APP_INSTALL_LIST = "app_install_list";
    public static final String LOCATION = "location";
    public static final String IMEI = "imei";
    public static final String ANDROID_ID = "android_id";
    public static final String WIFI_STATE = "wifi_state";
    public static final String STORAGE = "storage";
}
