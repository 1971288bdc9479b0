/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

public class TokenConfiguration {

    final AdFormat adFormat;
    final MediationInfo mediationInfo;

    private TokenConfiguration(Builder builder) {
        adFormat = builder.adFormat;
        mediationInfo = builder.mediationInfo;
    }

    public static class Builder {
        private final AdFormat adFormat;
        private MediationInfo mediationInfo;

        public Builder(AdFormat adFormat) {
            this.adFormat = adFormat;
        }

        public Builder withMediationInfo(MediationInfo mediationInfo) {
            this.mediationInfo = mediationInfo;
            return this;
        }

        public TokenConfiguration build() {
            return new TokenConfiguration(this);
        }
    }
}
