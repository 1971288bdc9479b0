/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.params;

import android.view.View;

/** Splash options; the stand-in answers at once and draws no page of its own. */
public class SplashAdParams {
    public static class Builder {
        public Builder setShowPreLoadPage(boolean show) {
            return this;
        }

        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setBottomArea(View view) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDesc(String desc) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams();
        }
    }
}
