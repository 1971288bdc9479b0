/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

public class LoadConfiguration {

    final String placementId;
    final MediationInfo mediationInfo;
    final String adMarkup;

    private LoadConfiguration(Builder builder) {
        placementId = builder.placementId;
        mediationInfo = builder.mediationInfo;
        adMarkup = builder.adMarkup;
    }

    public static class Builder {
        private final String placementId;
        private MediationInfo mediationInfo;
        private String adMarkup;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        public Builder withMediationInfo(MediationInfo mediationInfo) {
            this.mediationInfo = mediationInfo;
            return this;
        }

        public Builder withAdMarkup(String adMarkup) {
            this.adMarkup = adMarkup;
            return this;
        }

        public LoadConfiguration build() {
            return new LoadConfiguration(this);
        }
    }
}
