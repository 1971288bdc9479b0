package com.tradplus.ads.mobileads;

/** The SDK's settings for the app. */
public class TradPlus {

    private static String sUserId;

    /** The app's id for its user, which networks with server-side rewards receive. */
    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }
}
