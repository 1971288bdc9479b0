/*
 * Wraps one full-screen ad through its whole life. A caller sets the channel name, the waterfall
 * source, an optional bid payload and the unit's config on the inner AdViewController, then calls
 * load, which picks and creates the adapter, loads it and moves mCurrentInterstitialState from
 * LOADING to READY or FAILED. show moves a ready ad to SHOWING and routes the network's callbacks
 * to shown, clicked, dismissed and rewarded, which update the state and pass the event to the
 * single InterstitialAdListener. isReady, justReady and isShowTimeOut let the cache decide which
 * ads it can still use.
 */
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.network.response.ConfigResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * One full-screen ad of an ad unit's cache slot (older core path): creates the adapter that
 * AdapterClassNames names for its ad source and the unit's ad type (a TPInterstitialAdapter, a
 * TPRewardAdapter or an older CustomEventInterstitial), loads it with the waterfall's params, keeps
 * its state, shows it through the adapter, and tells its listener what the adapter reports.
 */
public class TradPlusInterstitial {

    /** How long an ad may stay showing without closing before the cache lets it go. */
    private static final long SHOW_TIMEOUT = 10 * 60 * 1000L;

    /** What the ad is doing; null before its first load. */
    public enum InterstitialState {
        /**
         * load sets LOADING, the load callbacks set READY or FAILED, show sets SHOWING, and a
         * dismissal sets DISMISSED; a show error also sets FAILED.
         */
        LOADING, READY, FAILED, SHOWING, DISMISSED
    }

    /** Hears one ad: won its auction (bid ads only), loaded, failed, shown, clicked, dismissed, rewarded. */
    public interface InterstitialAdListener {
        /**
         * Called only for a bid ad, just before onInterstitialLoaded.
         */
        void onInterstitialLoad(TradPlusInterstitial interstitial);

        void onInterstitialLoaded(TradPlusInterstitial interstitial);

        void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode);

        void onInterstitialShown(TradPlusInterstitial interstitial);

        void onInterstitialClicked(TradPlusInterstitial interstitial);

        void onInterstitialDismissed(TradPlusInterstitial interstitial);

        void onInterstitialRewarded(TradPlusInterstitial interstitial, String currencyName, int amount);
    }

    /**
     * volatile, so a write on one thread is seen by a read on another without locking; nothing
     * else guards the transitions.
     */
    public volatile InterstitialState mCurrentInterstitialState;

    private final Context context;
    private final String adUnitId;
    /**
     * Its AdViewController holds the unit config that load and rewarded read, so setConfigResponse
     * must run before load for the ad type to be known.
     */
    private final InterstitialView interstitialView = new InterstitialView();
    private InterstitialAdListener listener;
    private ConfigResponse.WaterfallBean waterfallBean;
    /**
     * Non-null marks a bid ad: it drives isBidding, the price getEcpm returns and the extra
     * onInterstitialLoad call.
     */
    private BiddingResponse.Adsourceplacements biddingPayload;
    private String adSourceEcpm;
    private String requestId;
    private String channelName;
    private String adSourcePId;
    private String placementId;
    private String adSceneId;
    private int adPosition;
    private long showTime;
    private TPBaseAdapter adapter;
    private CustomEventInterstitial customEvent;
    /**
     * Set by the custom event's load callback and checked by isReady next to the event's own
     * answer.
     */
    private boolean customEventReady;

    public TradPlusInterstitial(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Creates the ad source's adapter and loads it; a load already running or done is left alone. */
    public void load() {
        if (mCurrentInterstitialState == InterstitialState.LOADING || isReady()) {
            return;
        }
        // Set before anything can fail, so every failure path below moves the state on to FAILED,
        // and a second load call in the meantime returns at the guard.
        mCurrentInterstitialState = InterstitialState.LOADING;
        ConfigResponse config = interstitialView.getAdViewController().getConfigResponse();
        // With no config the ad type is null, getClassName returns null, and newAdapter(null)
        // throws from Class.forName; the catch below turns that into ADAPTER_NOT_FOUND. The same
        // happens when no row serves the channel and ad type.
        String className = AdapterClassNames.getClassName(channelName, config == null ? null : config.getAdType());
        Object created;
        try {
            created = AdapterClassNames.newAdapter(className);
        } catch (Exception | LinkageError e) {
            LogUtil.ownShow("no adapter for " + channelName + ": " + e);
            failed(TradPlusErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        // The source's config fields become the server extras; "name" and, for a rewarded unit,
        // the currency and amount are added on top and replace any field with the same key.
        Map<String, String> serverExtras = JSONHelper.beanToMap(waterfallBean == null ? null : waterfallBean.getConfig());
        serverExtras.put("name", channelName);
        if (config != null && config.getRewardedInfo() != null) {
            serverExtras.put("currencyName", config.getRewardedInfo().getMonetaryName());
            // The amount goes in as a string, like every server extra.
            serverExtras.put("amount", String.valueOf(config.getRewardedInfo().getMonetary()));
        }
        Map<String, Object> localExtras = new HashMap<>();
        if (TradPlus.getUserId() != null) {
            localExtras.put("user_id", TradPlus.getUserId());
        }
        // An older custom event is tested first; an object of neither kind fails with
        // ADAPTER_NOT_FOUND, the same as one that couldn't be made.
        if (created instanceof CustomEventInterstitial) {
            customEvent = (CustomEventInterstitial) created;
            customEvent.loadInterstitial(context, new CustomEventListener(), localExtras, serverExtras);
        } else if (created instanceof TPInterstitialAdapter || created instanceof TPRewardAdapter) {
            adapter = (TPBaseAdapter) created;
            adapter.setAdUnitId(adUnitId);
            adapter.setAdapterLoadListener(new TPLoadAdapterListener() {
                @Override
                public void loadAdapterLoaded(TPBaseAd ad) {
                    loaded();
                }

                @Override
                public void loadAdapterLoadFailed(TPError error) {
                    LogUtil.ownShow(channelName + " failed to load: " + error);
                    failed(TradPlusErrorCode.NETWORK_NO_FILL);
                }
            });
            // A throw during the call counts as a network failure, the same as a failed callback,
            // so the state still leaves LOADING.
            try {
                adapter.loadCustomAd(context, localExtras, serverExtras);
            } catch (Throwable t) {
                LogUtil.ownShow(channelName + " failed to load: " + t);
                failed(TradPlusErrorCode.NETWORK_NO_FILL);
            }
        } else {
            failed(TradPlusErrorCode.ADAPTER_NOT_FOUND);
        }
    }

    /** Shows the loaded ad through its adapter; false when it is not ready. */
    public boolean show() {
        // A refused show changes no state.
        if (!isReady()) {
            return false;
        }
        mCurrentInterstitialState = InterstitialState.SHOWING;
        // Taken before the network shows anything, so isShowTimeOut measures from the show call.
        showTime = SystemClock.elapsedRealtime();
        if (customEvent != null) {
            customEvent.showInterstitial();
        } else {
            // A new listener for each show, so its once-flags start false every time this ad is
            // shown.
            adapter.setShowListener(new TPShowAdapterListener() {
                // Older adapters report the show as the video's start, a click as a video click and
                // the dismissal as the video's end; each show is told once, whichever comes.
                private boolean impression;
                private boolean shownOnce;
                private boolean dismissedOnce;

                @Override
                public void onAdShown() {
                    // Marks that a real show event came, then goes through onAdVideoStart. For
                    // example, onAdShown followed by onAdVideoStart tells the listener of one
                    // show, since shownOnce is already set when the second arrives.
                    impression = true;
                    onAdVideoStart();
                }

                @Override
                public void onAdVideoStart() {
                    if (!shownOnce) {
                        shownOnce = true;
                        shown();
                    }
                }

                @Override
                public void onAdClicked() {
                    clicked();
                }

                @Override
                public void onAdVideoClicked() {
                    clicked();
                }

                @Override
                public void onAdVideoEnd() {
                    // Ends the show only for adapters that never sent onAdShown; those that did
                    // are left to close through onAdClosed, and dismissedOnce keeps a later
                    // onAdClosed from dismissing twice.
                    if (!impression) {
                        onAdClosed();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (!dismissedOnce) {
                        dismissedOnce = true;
                        dismissed();
                    }
                }

                @Override
                public void onReward() {
                    // These adapters pass no currency, so rewarded takes the unit config's name
                    // and amount.
                    rewarded(null, 0);
                }

                @Override
                public void onAdVideoError(TPError error) {
                    // A failed show reaches the listener as a failure with SHOW_FAILED, not as a
                    // dismissal.
                    mCurrentInterstitialState = InterstitialState.FAILED;
                    if (listener != null) {
                        listener.onInterstitialFailed(TradPlusInterstitial.this, TradPlusErrorCode.SHOW_FAILED);
                    }
                }
            });
            // adapter is one of these two kinds here, since load keeps only adapters of either
            // kind.
            if (adapter instanceof TPRewardAdapter) {
                ((TPRewardAdapter) adapter).showAd();
            } else {
                ((TPInterstitialAdapter) adapter).showAd();
            }
        }
        return true;
    }

    private void loaded() {
        mCurrentInterstitialState = InterstitialState.READY;
        if (listener != null) {
            // The bid-only onInterstitialLoad comes before onInterstitialLoaded, so a listener
            // hears of the win before it hears the ad is ready.
            if (biddingPayload != null) {
                listener.onInterstitialLoad(this);
            }
            listener.onInterstitialLoaded(this);
        }
    }

    private void failed(TradPlusErrorCode errorCode) {
        mCurrentInterstitialState = InterstitialState.FAILED;
        if (listener != null) {
            listener.onInterstitialFailed(this, errorCode);
        }
    }

    private void shown() {
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
    }

    private void clicked() {
        if (listener != null) {
            listener.onInterstitialClicked(this);
        }
    }

    private void dismissed() {
        // The state leaves SHOWING here, so isShowTimeOut stops counting once the ad is dismissed.
        mCurrentInterstitialState = InterstitialState.DISMISSED;
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }

    /** The reward: the network's currency and amount when it names them, else the unit's config's. */
    private void rewarded(String currencyName, int amount) {
        ConfigResponse config = interstitialView.getAdViewController().getConfigResponse();
        // The config's pair replaces both values together: when the network gives no currency
        // name, any amount it gave is dropped as well. For example, (null, 0) becomes the config's
        // name and amount.
        if (TextUtils.isEmpty(currencyName) && config != null && config.getRewardedInfo() != null) {
            currencyName = config.getRewardedInfo().getMonetaryName();
            amount = config.getRewardedInfo().getMonetary();
        }
        if (listener != null) {
            listener.onInterstitialRewarded(this, currencyName, amount);
        }
    }

    /** What an older custom event reports. */
    private class CustomEventListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        @Override
        public void onInterstitialLoaded() {
            // Set before loaded(), so a listener that calls isReady from onInterstitialLoaded
            // finds the event ready.
            customEventReady = true;
            loaded();
        }

        @Override
        public void onInterstitialFailed(TradPlusErrorCode errorCode) {
            failed(errorCode);
        }

        @Override
        public void onInterstitialShown() {
            shown();
        }

        @Override
        public void onInterstitialClicked() {
            clicked();
        }

        @Override
        public void onInterstitialDismissed() {
            dismissed();
        }

        @Override
        public void onInterstitialRewarded(String currencyName, int amount) {
            rewarded(currencyName, amount);
        }
    }

    /** Loaded, not yet shown, and its network still holds the ad (not expired). */
    public boolean isReady() {
        if (mCurrentInterstitialState != InterstitialState.READY) {
            return false;
        }
        // A custom event is ready only once it has reported a load and still says it is ready; it
        // gets no timeout check.
        if (customEvent != null) {
            return customEventReady && customEvent.isReadyInterstitial();
        }
        // Both the network's own answer and the local timeout check must hold.
        boolean networkReady = adapter instanceof TPRewardAdapter ? ((TPRewardAdapter) adapter).isReady()
                : ((TPInterstitialAdapter) adapter).isReady();
        return networkReady && justReady();
    }

    /** Loaded, not yet shown and not expired, whatever its network says now. */
    public boolean justReady() {
        // A custom event leaves adapter null, which counts as not timed out.
        return isReadyState() && (adapter == null || !adapter.isAdsTimeOut());
    }

    public boolean isReadyState() {
        return mCurrentInterstitialState == InterstitialState.READY;
    }

    public boolean isLoadingState() {
        return mCurrentInterstitialState == InterstitialState.LOADING;
    }

    public boolean isShowing() {
        return mCurrentInterstitialState == InterstitialState.SHOWING;
    }

    /** Showing for longer than an ad stays open. */
    public boolean isShowTimeOut() {
        // Strictly longer: for an ad shown at time 0, this is true at 600,001 ms but not at
        // 600,000 ms (10 × 60 × 1000).
        return isShowing() && SystemClock.elapsedRealtime() - showTime > SHOW_TIMEOUT;
    }

    /** Whether the ad came from a header bid. */
    public boolean isBidding() {
        return biddingPayload != null;
    }

    public InterstitialView getInterstitialView() {
        return interstitialView;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public ConfigResponse.WaterfallBean getWaterfallBean() {
        return waterfallBean;
    }

    public void setWaterfallBean(ConfigResponse.WaterfallBean waterfallBean) {
        this.waterfallBean = waterfallBean;
    }

    public BiddingResponse.Adsourceplacements getBiddingPayload() {
        return biddingPayload;
    }

    public void setBiddingPayload(BiddingResponse.Adsourceplacements biddingPayload) {
        this.biddingPayload = biddingPayload;
    }

    public void setAdSourceEcpm(String adSourceEcpm) {
        this.adSourceEcpm = adSourceEcpm;
    }

    /** The bid price of a bid ad, else the ad source's configured eCPM. */
    public String getEcpm() {
        // Null when neither a bid nor an eCPM was set; the value stays the string as given.
        return biddingPayload != null ? biddingPayload.getPrice() : adSourceEcpm;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /** The ad server's id of the ad source. */
    public String getAdSourcePId() {
        return adSourcePId;
    }

    public void setAdSourcePId(String adSourcePId) {
        this.adSourcePId = adSourcePId;
    }

    /** The network's placement id. */
    public String getAdSourcePlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdSceneId() {
        return adSceneId;
    }

    public void setAdSceneId(String adSceneId) {
        this.adSceneId = adSceneId;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    /** What the ad's events name it by. */
    public class InterstitialView {

        /**
         * InterstitialView and AdViewController are inner classes, so they read this ad's fields
         * as they are now, not copies.
         */
        private final AdViewController adViewController = new AdViewController();

        public AdViewController getAdViewController() {
            return adViewController;
        }
    }

    /** The ad's ad source and unit config. */
    public class AdViewController {

        private ConfigResponse configResponse;

        /** The ad source's network id. */
        public String getAdSourceId() {
            return waterfallBean == null ? null : waterfallBean.getId();
        }

        /** The ad server's id of the ad source, as a number; 0 for none. */
        public int getAdSourcePid() {
            // Parses the string on each call: "123" gives 123, "" gives 0, and a non-numeric id
            // throws NumberFormatException.
            return TextUtils.isEmpty(adSourcePId) ? 0 : Integer.parseInt(adSourcePId);
        }

        public String getAdSourcePlacementId() {
            return placementId;
        }

        public String getChannelName() {
            return channelName;
        }

        public ConfigResponse getConfigResponse() {
            return configResponse;
        }

        public void setConfigResponse(ConfigResponse configResponse) {
            this.configResponse = configResponse;
        }

        /** The ad's source in that config. */
        public ConfigResponse.WaterfallBean getAdSourceConfig(ConfigResponse config) {
            // The first source whose adsource_placement_id equals this ad's adSourcePId wins, and
            // TextUtils.equals treats two nulls as equal. Without a match, the ad's own
            // waterfallBean is returned.
            for (ConfigResponse.WaterfallBean bean : config.getWaterfall()) {
                if (TextUtils.equals(bean.getAdsource_placement_id(), adSourcePId)) {
                    return bean;
                }
            }
            return waterfallBean;
        }
    }
}
