/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: the SDK's global state,
 * set up with an app id, and the privacy signals the app passes.
 */
package com.taurusx.tax.api;

import android.content.Context;

import standin.StandIn;

public class TaurusXAds {

    private static String sAppId;
    private static String sChannel;
    private static Integer sGdprDataCollection;
    private static Integer sCcpaDoNotSell;
    private static Integer sCoppaAgeRestrictedUser;
    private static Integer sLgpdConsent;

    public static boolean isInitialized() {
        return sAppId != null;
    }

    /** An empty app id leaves the SDK uninitialised, so its loads fail. */
    public static void init(Context context, String appId) {
        if (!StandIn.isEmpty(appId)) {
            sAppId = appId;
        }
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setGDPRDataCollection(int value) {
        sGdprDataCollection = value;
    }

    public static void setCCPADoNotSell(int value) {
        sCcpaDoNotSell = value;
    }

    public static void setCOPPAIsAgeRestrictedUser(int value) {
        sCoppaAgeRestrictedUser = value;
    }

    public static void setLGPDConsent(int value) {
        sLgpdConsent = value;
    }

    public static String getSdkVersion() {
        return "1.16.3";
    }
}
