package com.tradplus.ads.core.track;

import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

/**
 * Hears a unit's load: each source's result, then the unit's ad (or its failure) and the end of
 * the round. Every method does nothing unless overridden.
 */
public abstract class LoadAdListener {

    /** One waterfall source loaded; its ad is in the cache. */
    public void onAdSourceLoaded(AdCache adCache) {
    }

    /** One waterfall source failed; the waterfall goes on. */
    public void onAdSourceLoadFailed(ConfigResponse.WaterfallBean waterfallBean, String message) {
    }

    /** The unit's ad to show. */
    public void onAdLoaded(AdCache adCache) {
    }

    /** The unit has no ad from this round. */
    public void onAdLoadFailed(String message) {
    }

    /** The round is over. */
    public void onLoadEnd(boolean success, boolean isReload) {
    }
}
