/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the SDK's start, consent and bid token.
 */
package com.magnite.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;

import standin.StandIn;

public class MagniteSDK {

    private static String sAppId;
    private static boolean sTestAds;
    private static boolean sConsentDialog;
    private static Boolean sUserConsent;

    /** The start of the SDK for an app id: init() runs the callback once it is done. */
    public static class InitParams {
        private final String appId;
        private Runnable callback;

        InitParams(String appId) {
            this.appId = appId;
        }

        public InitParams setCallback(Runnable callback) {
            this.callback = callback;
            return this;
        }

        public void init() {
            sAppId = appId;
            if (callback != null) {
                StandIn.post(callback);
            }
        }
    }

    public static InitParams initParams(Context context, String appId) {
        return new InitParams(appId);
    }

    static boolean isInitialized() {
        return sAppId != null;
    }

    public static void setTestAdsEnabled(boolean enabled) {
        sTestAds = enabled;
    }

    public static void enableConsent(Context context, boolean enabled) {
        sConsentDialog = enabled;
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean consent) {
        sUserConsent = consent;
    }

    public static SharedPreferences getExtras(Context context) {
        return context.getSharedPreferences("com.magnite.sdk.extras", Context.MODE_PRIVATE);
    }

    public static String getVersion() {
        return "0.0.12";
    }

    public static String getBidToken() {
        return isInitialized() ? StandIn.token("magnite", sAppId) : null;
    }
}
