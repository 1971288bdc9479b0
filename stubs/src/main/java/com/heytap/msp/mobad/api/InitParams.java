/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api;

/** Init options; the stand-in keeps none of them. */
public class InitParams {
    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAppOUIDStatus(boolean status) {
            return this;
        }

        public Builder setMobCustomController(MobCustomController controller) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
