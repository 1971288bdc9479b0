/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here.
 */
package com.tapsdk.tapad.feed;

/** When a feed ad's video plays. */
public class VideoOption {

    public enum AutoPlayPolicy {
        ALWAYS
    }

    private final AutoPlayPolicy autoPlayPolicy;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
    }

    public static class Builder {
        private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.ALWAYS;

        public Builder autoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
