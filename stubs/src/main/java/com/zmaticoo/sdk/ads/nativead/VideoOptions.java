/* Stand-in for the Maticoo SDK (outside code that can't be had here): native video settings. */
package com.zmaticoo.sdk.ads.nativead;

public class VideoOptions {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
