/*
 * Defines shared constants: a debug switch, a store name, the asset path of the local privacy
 * settings page, and the key strings for consent and user-flag entries.
 */
package com.tradplus.ads.mobileads.gdpr;

public class Const {
    public static final boolean DEBUG = false;

    public static final int SYSTEM = 1;

    public static String RESOURCE_HEAD = "tradplus";
    /**
     * Built once at class load from RESOURCE_HEAD, giving "tradplus_sdk"; later changes to the
     * non-final RESOURCE_HEAD do not alter it.
     */
    public static final String SPU_NAME = RESOURCE_HEAD + "_sdk";


    public static class URL {
        public static final String GDPR_URL = "file:////android_asset/privacy_policy_setting.html";
    }

    public static class SPUKEY {
        public static final String SPU_UPLOAD_DATA_LEVEL = "UPLOAD_DATA_LEVEL";//隐私开关级别
        public static final String IS_UE = "ue";
        public static final String IS_CA = "ca";
        public static final String KEY_UID = "uid";
        public static final String KEY_ISFIRST = "isFirst";
        public static final String KEY_FIRST_SHOW_GDPR = "isFirst_show_gdpr";
        public static final String KEY_IS_CHILD = "isCOPPAAgeRestrictedUser";
        public static final String KEY_CCPA = "CCPA";
        public static final String KEY_GDPR_CHILD = "gdpr_child";
        public static final String KEY_AUTH_UID = "auth_uid";
    }

}
