/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import android.app.Activity;

public final class AdRegistration {

    private static AdRegistration sInstance;
    private final String mAppKey;

    private AdRegistration(String appKey) {
        mAppKey = appKey;
    }

    /** Registers the app with its key. */
    public static synchronized AdRegistration getInstance(String appKey, Activity activity) {
        if (sInstance == null || !String.valueOf(appKey).equals(sInstance.mAppKey)) {
            sInstance = new AdRegistration(appKey);
        }
        return sInstance;
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static String getVersion() {
        return "9.9.5";
    }
}
