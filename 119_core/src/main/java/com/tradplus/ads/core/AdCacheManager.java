package com.tradplus.ads.core;

import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.core.cache.AdCache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loaded ads of each unit. The ready ad is the one with the highest price that the network
 * can still show.
 */
public class AdCacheManager {

    private static final String TAG = "AdCacheManager";
    private static final AdCacheManager sInstance = new AdCacheManager();

    private final ConcurrentHashMap<String, List<AdCache>> mCaches = new ConcurrentHashMap<>();
    /** The ad of each unit that the app last took to show, until its display notice. */
    private final ConcurrentHashMap<String, AdCache> mTaken = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return sInstance;
    }

    public void addAdCache(String adUnitId, AdCache adCache) {
        List<AdCache> caches = mCaches.get(adUnitId);
        if (caches == null) {
            mCaches.putIfAbsent(adUnitId, new CopyOnWriteArrayList<AdCache>());
            caches = mCaches.get(adUnitId);
        }
        caches.add(adCache);
    }

    public AdCache getReadyAd(String adUnitId) {
        AdCache adCache = getReadyAdWithoutLog(adUnitId);
        LogUtil.tpDebugLoad(TAG + " getReadyAd " + adUnitId + " : " + (adCache == null ? "none" : adCache.getEcpm()), TAG);
        return adCache;
    }

    public AdCache getReadyAdWithoutLog(String adUnitId) {
        List<AdCache> caches = adUnitId == null ? null : mCaches.get(adUnitId);
        if (caches == null) {
            return null;
        }
        AdCache best = null;
        for (AdCache adCache : caches) {
            if (adCache.isReady() && (best == null || adCache.getEcpm() > best.getEcpm())) {
                best = adCache;
            }
        }
        return best;
    }

    /** Takes the ready ad out of the cache to show it; null when there is none. */
    public synchronized AdCache getAdCacheToShow(String adUnitId) {
        AdCache adCache = getReadyAdWithoutLog(adUnitId);
        if (adCache != null) {
            mCaches.get(adUnitId).remove(adCache);
            mTaken.put(adUnitId, adCache);
        }
        return adCache;
    }

    /** The ad that the app took to show since the last call; null when there is none. */
    public AdCache takeShownAd(String adUnitId) {
        return adUnitId == null ? null : mTaken.remove(adUnitId);
    }

    /** Drops the unit's expired ads; true when there was one. */
    public boolean checkAdCacheTimeout(String adUnitId) {
        List<AdCache> caches = adUnitId == null ? null : mCaches.get(adUnitId);
        boolean expired = false;
        if (caches != null) {
            for (AdCache adCache : caches) {
                if (adCache.isExpired()) {
                    caches.remove(adCache);
                    expired = true;
                }
            }
        }
        return expired;
    }
}
