/* Stand-in for the Chartboost SDK (com.chartboost.sdk), which can't be had here: the members the adapters call. */
package com.chartboost.sdk.Privacy.model;

/** A consent under one privacy standard. */
public abstract class DataUseConsent {

    private final String mStandard;
    private final String mConsent;

    DataUseConsent(String standard, String consent) {
        mStandard = standard;
        mConsent = consent;
    }

    public String getPrivacyStandard() {
        return mStandard;
    }

    public String getConsent() {
        return mConsent;
    }
}
