/* Stand-in for the Maticoo SDK (outside code that can't be had here): native ad settings. */
package com.zmaticoo.sdk.ads.nativead;

import java.util.Map;

public class NativeAdOptions {

    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
