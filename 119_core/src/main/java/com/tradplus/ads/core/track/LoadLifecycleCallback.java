package com.tradplus.ads.core.track;

import com.tradplus.ads.base.event.TPPushCenter;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import java.util.HashMap;
import java.util.Map;

/**
 * One load of one unit: hands its results to the unit's LoadAdListener, or, inside the smart
 * strategy, the unit's result to the strategy's listener; and queues the load's events.
 */
public class LoadLifecycleCallback {

    private final String mAdUnitId;
    private volatile LoadAdListener mLoadListener;
    private volatile IAdSmartStrategyMgr.IAdSmartStrategyListener mAdSmartStrategyListener;

    public LoadLifecycleCallback(String adUnitId, LoadAdListener loadListener) {
        mAdUnitId = adUnitId;
        mLoadListener = loadListener;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public LoadAdListener getLoadListener() {
        return mLoadListener;
    }

    public void refreshListener(LoadAdListener loadListener) {
        mLoadListener = loadListener;
    }

    /** From now on the unit's result goes to this listener instead of the LoadAdListener. */
    public void setAdSmartStrategyListener(IAdSmartStrategyMgr.IAdSmartStrategyListener listener) {
        mAdSmartStrategyListener = listener;
    }

    /** The app asked whether the unit is ready: the event records the ready ad, or none. */
    public void isReady(AdCache adCache) {
        Map<String, Object> event = event("is_ready");
        event.put("ready", adCache != null);
        if (adCache != null && adCache.getConfigBean() != null) {
            event.put("asid", adCache.getConfigBean().getAdsource_placement_id());
        }
        TPPushCenter.getInstance().pushMessage(event);
    }

    public void adSourceLoaded(AdCache adCache) {
        LoadAdListener listener = mLoadListener;
        if (listener != null) {
            listener.onAdSourceLoaded(adCache);
        }
    }

    public void adSourceLoadFailed(ConfigResponse.WaterfallBean waterfallBean, String message) {
        LoadAdListener listener = mLoadListener;
        if (listener != null) {
            listener.onAdSourceLoadFailed(waterfallBean, message);
        }
    }

    /** The round ended with this ad, or with none and the message. */
    public void loadEnd(AdCache adCache, String message, boolean isReload) {
        Map<String, Object> event = event("load_end");
        event.put("success", adCache != null);
        if (adCache == null) {
            event.put("emsg", message);
        }
        TPPushCenter.getInstance().pushMessage(event);

        IAdSmartStrategyMgr.IAdSmartStrategyListener strategyListener = mAdSmartStrategyListener;
        if (strategyListener != null) {
            if (adCache != null) {
                strategyListener.onAdSmartStrategyLoaded(mAdUnitId, adCache);
            } else {
                strategyListener.onAdSmartStrategyLoadFailed(mAdUnitId, message);
            }
            return;
        }
        LoadAdListener listener = mLoadListener;
        if (listener == null) {
            return;
        }
        if (adCache != null) {
            listener.onAdLoaded(adCache);
        } else {
            listener.onAdLoadFailed(message);
        }
        listener.onLoadEnd(adCache != null, isReload);
    }

    /** A notice sent for the unit's ad (win or loss) to the URL its bid gave. */
    public void noticeSent(String type, String url) {
        Map<String, Object> event = event(type);
        event.put("url", url);
        TPPushCenter.getInstance().pushMessage(event);
    }

    private Map<String, Object> event(String name) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", name);
        event.put("unit", mAdUnitId);
        event.put("ts", System.currentTimeMillis());
        return event;
    }
}
