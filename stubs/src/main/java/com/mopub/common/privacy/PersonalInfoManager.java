/* Stand-in for the MoPub SDK (outside code that can't be had here): the user's consent. */
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }
}
