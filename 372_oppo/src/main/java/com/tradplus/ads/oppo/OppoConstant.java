package com.tradplus.ads.oppo;

/**
 * Key strings looked up in the local and server extras maps. Callers put these same strings into
 * the maps, so changing a value here stops the lookup from matching.
 */
public class OppoConstant {


    public static final String ORIENTATION_PORTRAIT = "1";
    public static final String ORIENTATION_LANDSCAPE = "2";


    /**
     * Server-extra key for the network name. Both the adapters and OppoInitManager read it.
     */
    public static final String NAME = "name";
    /**
     * Local-extra key. OppoInitManager casts its value straight to boolean and uses true when the
     * key is absent.
     */
    public static final String OPEN_PERSIONALIZEDAD = "open_personalized";
    public static final String PRIVACY_USERAGREE = "privacy_useragree";//用户是否同意了 OPPO SDK 运行
    public static final String OAID = "oaid";
    public static final String DEVICE_IMEI = "device_imei";//是否允许获取设备 imei

    public static final String ECPM = "ecpm";
    public static final String ADCHOICES_POSITION = "adchoices_position";//设置原生模版请求广告时，指定 AdChoices 标识图标位置。
    public static final String APP_INSTALL_LIST = "app_install_list";//广告请求时允许上传应用列表。 true 允许上传应用列表，false 不允许上传应用列表。
    public static final String LOCATION = "location";//广告请求时允许上传地理位置信息(包括gps定位信息、经纬度)。 true 允许上传地理位置信息，false 不允许上传地理位置信息。
    public static final String IMEI = "imei";//广告请求时允许获取用户 imei 信息。 true 允许获取用户 imei 信息，false 不允许获取用户 imei 信息。
    public static final String WIFI_STATE = "wifi_state";//广告请求时允许获取网络状态信息。 true 允许获取网络状态信息，false 不允许获取网络状态信息。
    public static final String STORAGE = "storage";//广告请求时允许获取存储卡/存储权限。 true 允许获取存储卡/存储权限，false 不允许获取存储卡/存储权限。
    public static final String ANDROID_ID = "android_id";//广告请求时允许获取Android_ID。 true 允许获取 Android_ID，false 不允许获取 Android_ID。

    public static final String OPPO_SPLASH_TITLE = "oppo_splash_title";
    public static final String OPPO_SPLASH_DESC = "oppo_splash_desc";


    public static final String OPPO_SPLASH_BOTTOM = "oppo_splash_bottom";

}
