/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

import android.content.Context;

import standin.StandIn;

public final class AlxAdSDK {

    private static boolean sInited;

    private AlxAdSDK() {
    }

    public static String getNetWorkName() {
        return "Algorix";
    }

    public static String getNetWorkVersion() {
        return "3.8.2";
    }

    public static boolean isSDKInit() {
        return sInited;
    }

    public static void setDebug(boolean debug) {
    }

    /** Starts the SDK for the app; the callback answers on the main looper. */
    public static void init(Context context, String token, String sid, String appId, final AlxSdkInitCallback callback) {
        final boolean ok = !StandIn.isEmpty(appId) && !StandIn.isEmpty(token) && !StandIn.isEmpty(sid);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                sInited = ok;
                callback.onInit(ok, ok ? "" : "appId, token or sid is empty");
            }
        });
    }

    public static void setSubjectToGDPR(boolean subject) {
    }

    public static void setUserConsent(String consent) {
    }

    public static void subjectToUSPrivacy(String usPrivacy) {
    }

    public static void setBelowConsentAge(boolean below) {
    }
}
