/* Stand-in for the Chartboost SDK (com.chartboost.sdk), which can't be had here: the members the adapters call. */
package com.chartboost.sdk.Privacy.model;

public class CCPA extends DataUseConsent {

    public CCPA(CCPA_CONSENT consent) {
        super("us_privacy", consent.mValue);
    }

    public enum CCPA_CONSENT {
        OPT_OUT_SALE("1YY-"), OPT_IN_SALE("1YN-");

        private final String mValue;

        CCPA_CONSENT(String value) {
            mValue = value;
        }
    }
}
