/*
 * Stand-in for the Tapjoy SDK (com.tapjoy), which can't be had here.
 */
package com.tapjoy;

/** The privacy signals the app passes before connecting. */
public class TJPrivacyPolicy {
    private Boolean subjectToGDPR;
    private String userConsent;
    private Boolean belowConsentAge;
    private String usPrivacy;

    public void setSubjectToGDPR(boolean subjectToGDPR) {
        this.subjectToGDPR = subjectToGDPR;
    }

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }

    public void setBelowConsentAge(boolean belowConsentAge) {
        this.belowConsentAge = belowConsentAge;
    }

    public void setUSPrivacy(String usPrivacy) {
        this.usPrivacy = usPrivacy;
    }
}
