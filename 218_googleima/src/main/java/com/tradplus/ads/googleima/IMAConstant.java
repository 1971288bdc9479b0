/*
 * String keys for IMA settings: interface language, the seconds before the floating close button
 * appears, the video load timeout in seconds, custom URL parameters, the content provider and
 * whether to preload, plus generic name and id keys.
 */
package com.tradplus.ads.googleima;

public class IMAConstant {
    public static final String IMA_SETTING_LANGUAGE = "ima_setting_language";

    /**
     * 浮动关闭按钮出现的秒数
     */
    public static final String IMA_UI_COUNTDOWN = "ima_ui_countdown";

    /**
     * 设置加载视频超时间(秒)
     */
    public static final String IMA_LOAD_VIDEO_TIMEOUT = "ima_load_video_timeout";

    /**
     * 设置自定义参数
     */
    public static final String IMA_CUSTOM_PARAMS = "ima_url_parameters";

    /**
     * 设置内容提供方
     */
    public static final String IMA_CONTENT_PROVIDER = "ima_content_provider";

    /**
     * 设置是否预加载
     */
    public static final String IMA_PRELOAD = "ima_preload";

    public static final String NAME = "name";

    public static final String ID = "id";
}
