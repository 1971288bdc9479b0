package com.tradplus.ads.mobileads;

import android.util.LruCache;

/** The SDK's settings for the app. */
public class TradPlus {

    /** Sends header bids to the test bidder, and keeps bids for 120 s whatever their timeout. */
    public static boolean isLocalDebugMode;

    private static final LruCache<String, String> sFrequencyCache = new LruCache<>(100);

    private static String sUserId;

    /** The app's id for its user, which networks with server-side rewards receive. */
    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    /** The frequency cap JSON of each ad unit in memory, by ad unit id. */
    public static LruCache<String, String> getFrequencyCache() {
        return sFrequencyCache;
    }
}
