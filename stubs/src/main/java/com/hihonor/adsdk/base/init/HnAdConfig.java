/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the SDK's start settings.
 */
package com.hihonor.adsdk.base.init;

/**
 * The builder's setters return void and cannot be chained; the built config exposes no getters,
 * and this stub's HnAds.init only stores it.
 */
public class HnAdConfig {

    private final String appId;
    private final String appKey;
    private final boolean supportMultiProcess;
    private final String wxOpenAppId;
    private final HnCustomController customController;

    private HnAdConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        supportMultiProcess = builder.supportMultiProcess;
        wxOpenAppId = builder.wxOpenAppId;
        customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private boolean supportMultiProcess;
        private String wxOpenAppId;
        private HnCustomController customController;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
        }

        public void setWxOpenAppId(String wxOpenAppId) {
            this.wxOpenAppId = wxOpenAppId;
        }

        public void setCustomController(HnCustomController customController) {
            this.customController = customController;
        }

        public HnAdConfig build() {
            return new HnAdConfig(this);
        }
    }
}
