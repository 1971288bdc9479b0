package com.tradplus.ads.core;

import java.util.concurrent.ConcurrentHashMap;

/** When each unit last finished a load that the smart strategy took. */
public class AdCustomCacheManager {

    private static final AdCustomCacheManager sInstance = new AdCustomCacheManager();

    private final ConcurrentHashMap<String, Long> mLoadedTs = new ConcurrentHashMap<>();

    public static AdCustomCacheManager getInstance() {
        return sInstance;
    }

    public void addCustomCacheLoadedTs(String adUnitId) {
        mLoadedTs.put(adUnitId, System.currentTimeMillis());
    }
}
