/*
 * Stand-in for the Helium network SDK (com.chartboost.heliumsdk), which can't be had here: the
 * members the helium adapters call, plus the start call that HeliumInitManager makes.
 */
package com.chartboost.heliumsdk;

import android.content.Context;

import com.chartboost.heliumsdk.ad.HeliumAdError;

import standin.StandIn;

public class HeliumSdk {

    private static boolean subjectToGDPR;
    private static boolean userConsent;
    private static boolean subjectToCoppa;
    private static boolean ccpaConsent;

    /** Answers on the main looper: a null error when the SDK started. */
    public interface InitListener {
        void onInitialized(HeliumAdError error);
    }

    /** An empty app id or signature is refused. */
    public static void init(Context context, final String appId, final String appSignature, final InitListener listener) {
        StandIn.post(() -> {
            boolean refused = StandIn.isEmpty(appId) || StandIn.isEmpty(appSignature);
            listener.onInitialized(refused ? new HeliumAdError("appId or appSignature is empty", 1) : null);
        });
    }

    public static void setSubjectToGDPR(boolean value) {
        subjectToGDPR = value;
    }

    public static void setUserHasGivenConsent(boolean value) {
        userConsent = value;
    }

    public static void setSubjectToCoppa(boolean value) {
        subjectToCoppa = value;
    }

    public static void setCCPAConsent(boolean value) {
        ccpaConsent = value;
    }

    public static String getVersion() {
        return "4.7.1";
    }
}
