/*
 * Holds the string keys shared by the Tap adapter code. These are the keys of the win and loss
 * notification maps, the serverParams and localParams keys read during initialization, the ecpm
 * key of a bidding result, and the default network name.
 */
package com.tradplus.ads.taptap;

/**
 * Tapad 常量
 */
public class TapTapConstant {
    public static final String EXPECT_COST_PRICE = "expect_cost_price"; // 竞胜上报的出价
    /**
     * Win notifications fill this key and EXPECT_COST_PRICE with the same bid value.
     */
    public static final String HIGHEST_LOSS_PRICE = "highest_loss_price";
    public static final String WIN_PRICE = "win_price"; // 竞败上报, 赢得竞价的价格
    /**
     * The key sent to the SDK is lose_reason, which differs from the constant's name.
     */
    public static final String LOSS_REASON = "lose_reason";
    public static final String ADN_ID = "adn_id";

    public static final String REQ_UUID = "req_uuid";
    public static final String REQUEST_ID = "request_id";
    public static final String SPACE_ID = "space_id";
    /**
     * Read from localParams only when serverParams has no tapClientId entry.
     */
    public static final String TAP_ClIENTID = "tap_clientId";  //string,值为Tap登录的clientId（非必填项）
    public static final String TAPClIENTID = "tapClientId";

    /**
     * Preferred over oaid when localParams holds both.
     */
    public static final String TAP_OAID = "tap_oaid";   //string,值为设备的oaid（非必填项）
    public static final String OAID = "oaid";   //string,值为设备的oaid（非必填项）

    public static final String TAP_NATIVE_CTA = "tap_native_cta";

    public static final String OPEN_PERSIONALIZEDAD = "open_personalized";//布尔值，true 表示开启个性化广告推荐项，false 表示关闭个性化广告推荐项（ 默认个性化广告推荐项为开启状态）
    public static final String PRIVACY_USERAGREE = "privacy_useragree";//是否获取隐私权政策的许可（true为允许，false为不允许），此接口中默认为true
    public static final String NAME = "name";
    public static final String TAPTAP = "TapTap";
    public static final String ECPM = "ecpm";

    public static final String SHAKABLE = "shakable";
    /**
     * Only a Boolean value counts, and it takes effect only when open_personalized is also given.
     */
    public static final String ENABLE_OAIDMODE = "enable_oaid_mode";
    public static final String NATIVE_COLOR = "native_color";

    public static final String APP_INSTALL_LIST = "app_install_list";
    public static final String LOCATION = "location";
    public static final String IMEI = "imei";
    public static final String WIFI_STATE = "wifi_state";
    public static final String STORAGE = "storage";
    public static final String ANDROID_ID = "android_id";
    public static final String DEVICE_OAID = "device_oaid";

}
