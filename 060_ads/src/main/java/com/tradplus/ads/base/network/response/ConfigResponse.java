package com.tradplus.ads.base.network.response;

/**
 * An ad unit's config, as the newer core keeps it.
 */
public class ConfigResponse {

    /** One ad source of the unit's waterfall. */
    public static class WaterfallBean {

        /** The layout size of a native banner: 1 320x50, 2 320x100, 3 300x250, 4 728x90. */
        private int native_ad_size;
        /** 1 when the native banner shows its close view. */
        private int close_button;

        public int getNative_ad_size() {
            return native_ad_size;
        }

        public void setNative_ad_size(int native_ad_size) {
            this.native_ad_size = native_ad_size;
        }

        public int getClose_button() {
            return close_button;
        }

        public void setClose_button(int close_button) {
            this.close_button = close_button;
        }
    }
}
