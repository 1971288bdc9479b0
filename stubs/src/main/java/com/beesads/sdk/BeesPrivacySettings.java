/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the privacy settings sent with the SDK's requests.
 */
package com.beesads.sdk;

import android.content.Context;

public class BeesPrivacySettings {

    private static boolean hasUserConsent;
    private static boolean doNotSell;
    private static boolean ageRestrictedUser;
    private static String maxAdContentRating;

    public static void setHasUserConsent(Context context, boolean value) {
        hasUserConsent = value;
    }

    public static void setDoNotSell(Context context, boolean value) {
        doNotSell = value;
    }

    public static void setIsAgeRestrictedUser(Context context, boolean value) {
        ageRestrictedUser = value;
    }

    public static void setMaxAdContentRating(Context context, String value) {
        maxAdContentRating = value;
    }
}
