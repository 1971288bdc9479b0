/*
 * Keeps, in one process-wide set, the app ids started per ad type; each key is the type name and
 * id joined by a colon, such as INTERSTITIAL:abc.
 */
package com.tradplus.ads.mobileads.util;

import java.util.HashSet;
import java.util.Set;

/** Which app ids the older custom events have started, per ad type. */
public class AppKeyManager {

    private static final AppKeyManager sInstance = new AppKeyManager();

    private final Set<String> mAppKeys = new HashSet<>();

    public enum AdType {
        INTERSTITIAL, INTERSTITIALVIDEO, OFFERWALL
    }

    public static AppKeyManager getInstance() {
        return sInstance;
    }

    public synchronized boolean isInited(String appId, AdType adType) {
        return mAppKeys.contains(adType + ":" + appId);
    }

    /**
     * Adding the same key twice leaves one entry, and both methods lock the same instance.
     */
    public synchronized void addAppKey(String appId, AdType adType) {
        mAppKeys.add(adType + ":" + appId);
    }
}
