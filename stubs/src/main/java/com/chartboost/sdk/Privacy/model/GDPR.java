/* Stand-in for the Chartboost SDK (com.chartboost.sdk), which can't be had here: the members the adapters call. */
package com.chartboost.sdk.Privacy.model;

public class GDPR extends DataUseConsent {

    public GDPR(GDPR_CONSENT consent) {
        super("gdpr", consent.getValue());
    }

    public enum GDPR_CONSENT {
        NON_BEHAVIORAL("0"), BEHAVIORAL("1");

        private final String mValue;

        GDPR_CONSENT(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
