/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.config;

/** Init settings; the stand-in keeps none of them. */
public class TanxConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appKey(String appKey) {
            return this;
        }

        public Builder oaidSwitch(boolean on) {
            return this;
        }

        public Builder imeiSwitch(boolean on) {
            return this;
        }

        public Builder oaid(String oaid) {
            return this;
        }

        public Builder imei(String imei) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TanxConfig build() {
            return new TanxConfig();
        }
    }
}
