package com.tradplus.ads.mgr;

import com.tradplus.ads.core.cache.AdCache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ads that other units share with a unit, which the smart strategy weighs against its own
 * winner. Nothing in the SDK shares ads between units yet, so the list stays empty and the
 * strategy's winner is shown.
 */
public class AdShareMgr {

    private static final ConcurrentHashMap<String, AdShareMgr> sInstanceMap = new ConcurrentHashMap<>();

    private final List<AdCache> mSharedCaches = new CopyOnWriteArrayList<>();

    public static AdShareMgr getInstance(String adUnitId) {
        AdShareMgr mgr = sInstanceMap.get(adUnitId);
        if (mgr == null) {
            sInstanceMap.putIfAbsent(adUnitId, new AdShareMgr());
            mgr = sInstanceMap.get(adUnitId);
        }
        return mgr;
    }

    /** The shared ad with the highest price that is ready; null when there is none. */
    public AdCache getReadyAd() {
        AdCache best = null;
        for (AdCache adCache : mSharedCaches) {
            if (adCache.isReady() && (best == null || adCache.getEcpm() > best.getEcpm())) {
                best = adCache;
            }
        }
        return best;
    }

    /** Takes the ready shared ad out to show it. */
    public synchronized AdCache sortAdCacheToShow() {
        AdCache best = getReadyAd();
        if (best != null) {
            mSharedCaches.remove(best);
        }
        return best;
    }
}
