/* Stand-in for the Moloco SDK (outside code that can't be had here): the user's privacy choices. */
package com.moloco.sdk.publisher.privacy;

public final class MolocoPrivacy {

    private MolocoPrivacy() {
    }

    public static void setPrivacy(PrivacySettings settings) {
    }

    public static class PrivacySettings {
        public PrivacySettings(boolean userConsent, boolean ageRestrictedUser, boolean doNotSell) {
        }
    }
}
