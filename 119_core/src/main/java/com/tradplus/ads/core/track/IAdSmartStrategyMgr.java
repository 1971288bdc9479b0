package com.tradplus.ads.core.track;

import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

/**
 * A unit that loads through the smart strategy: its own waterfall and its sub-units, of which the
 * best ad is shown. The helpers hand the round's result to the app's LoadAdListener.
 */
public abstract class IAdSmartStrategyMgr {

    /** Hears a unit's (or the whole strategy's) load result. */
    public interface IAdSmartStrategyListener {
        void onAdSmartStrategyLoaded(String adUnitId, AdCache strategyAdCache);

        void onAdSmartStrategyLoadFailed(String adUnitId, String message);
    }

    public abstract boolean isReady();

    public abstract AdCache consumeAdCacheToShowWithShare();

    public abstract boolean isAdSmartStrategyMode();

    public abstract boolean isWillShown(String adUnitId);

    public abstract void destroy();

    protected void loadedAdCache(LoadAdListener listener, AdCache adCache) {
        if (listener != null) {
            listener.onAdLoaded(adCache);
        }
    }

    protected void loadedAllAd(LoadAdListener listener, boolean success, boolean isReload) {
        if (listener != null) {
            listener.onLoadEnd(success, isReload);
        }
    }

    protected void loadedAdCacheFailed(LoadAdListener listener, String message) {
        if (listener != null) {
            listener.onAdLoadFailed(message);
        }
    }

    /**
     * The listener for the unit's own load inside the strategy: each source's result reaches the
     * app's listener, but the unit's result does not, because the strategy reports the round.
     */
    protected LoadAdListener generateDispatchLoadAdListener(final LoadAdListener listener) {
        return new LoadAdListener() {
            @Override
            public void onAdSourceLoaded(AdCache adCache) {
                if (listener != null) {
                    listener.onAdSourceLoaded(adCache);
                }
            }

            @Override
            public void onAdSourceLoadFailed(ConfigResponse.WaterfallBean waterfallBean, String message) {
                if (listener != null) {
                    listener.onAdSourceLoadFailed(waterfallBean, message);
                }
            }
        };
    }
}
