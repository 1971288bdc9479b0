/*
 * String keys read from the serverExtras and localParams maps. NAME gives the network name, and
 * MAX_AD_CONTENT_RATING is read by BeesadsInitManager's privacy setup. The rest name further
 * options.
 */
package com.tradplus.ads.beesads;

public class BeesadsConstant {

    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String MAX_AD_CONTENT_RATING = "max_ad_content_rating";
    public static final String IMA_SETTING_LANGUAGE = "ima_setting_language";
    public static final String IMA_UI_COUNTDOWN = "ima_ui_countdown";
    public static final String IMA_LOAD_VIDEO_TIMEOUT = "ima_load_video_timeout";
    public static final String IMA_CUSTOM_PARAMS = "ima_url_parameters";
    public static final String IMA_CONTENT_PROVIDER = "ima_content_provider";
    public static final String IMA_PRELOAD = "ima_preload";

}
