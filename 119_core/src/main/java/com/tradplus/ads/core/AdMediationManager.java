/*
 * Keeps one manager per ad unit and runs that unit's load rounds. loadAd answers at once from the
 * cache or the loading flag, otherwise fetches the config and starts a LoadRound on the main
 * thread. The round builds one Source per waterfall entry that has an adapter. It waits until
 * every bidder has answered, asks the ad server to price the token bidders, sorts the remaining
 * sources by price and tries them one by one. mLoading and mLoadSuccess are the state shared
 * across rounds, and finish is the only place that resets them. Every adapter and network callback
 * is posted to the main thread, so a round's fields need no locking.
 */
package com.tradplus.ads.core;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.mediavideo.TPMediaVideoAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPTaskManager;
import com.tradplus.ads.base.common.TPURLManager;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.config.response.BiddingResponse;
import com.tradplus.ads.base.content.ContentSignalsHelper;
import com.tradplus.ads.base.net.BaseCallback;
import com.tradplus.ads.base.net.HttpUtils;
import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadLifecycleCallback;
import com.tradplus.ads.core.util.AdapterVersionLogUtil;
import com.tradplus.ads.mobileads.AdapterClassNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads one ad unit: its config, then an adapter for each waterfall source (AdapterClassNames),
 * the bidding of the sources that bid, and the sources one after another, highest price first,
 * until one loads. The loaded ad goes into AdCacheManager and the load's callback hears of it.
 * <p>
 * Bidding: a server-side source (new_sort_type 9) gives a token through getBiddingToken, the ad
 * server prices the tokens and answers with a payload per source, which the source loads with as
 * "Bidding-Payload"; a client-side source (new_sort_type 10) is priced by getC2SBidding and, when
 * it wins, loads again on the same adapter. A source whose token or bid fails is skipped. When an
 * ad has loaded, the bidders that it beat are told: client-side ones through
 * setLossNotifications, server-side ones at their loss URL; a server-side winner's win URL is
 * called unless the app sends the notices itself (TPNotification).
 */
public class AdMediationManager {

    private static final String TAG = "AdMediationManager";
    /** The app's own load. */
    public static final int LOAD_OP_NORMAL = 1;
    /** A load that the SDK starts again by itself, such as after a show. */
    public static final int LOAD_OP_RELOAD = 2;

    /**
     * One manager per unit id; nothing in this class removes an entry.
     */
    private static final ConcurrentHashMap<String, AdMediationManager> sInstanceMap = new ConcurrentHashMap<>();

    private final String mAdUnitId;
    /**
     * True from the moment loadAd accepts a round until finish. It is volatile because loadAd may
     * be called from any thread.
     */
    private volatile boolean mLoading;
    /**
     * Set by finish to whether the last round produced an ad, which lets loadAd answer at once
     * next time.
     */
    private volatile boolean mLoadSuccess;
    /**
     * Read when a round creates its adapters, so a new player takes effect from the next round on.
     */
    private volatile Object mVideoObject;

    private AdMediationManager(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static AdMediationManager getInstance(String adUnitId) {
        AdMediationManager manager = sInstanceMap.get(adUnitId);
        if (manager == null) {
            // putIfAbsent followed by get means that callers racing on the same id end up with the
            // same stored manager, and the extra instance is dropped.
            sInstanceMap.putIfAbsent(adUnitId, new AdMediationManager(adUnitId));
            manager = sInstanceMap.get(adUnitId);
        }
        return manager;
    }

    public static boolean isReload(int op) {
        return op == LOAD_OP_RELOAD;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        mLoadSuccess = loadSuccess;
    }

    /**
     * Only the success flag is cleared; mLoading is left as it is.
     */
    public void setAllLoadFail() {
        mLoadSuccess = false;
    }

    /** The app's video player (a TPVideoAdPlayer) that the unit's media-video sources play on. */
    public void setVideoObject(Object videoObject) {
        mVideoObject = videoObject;
    }

    /**
     * Starts a load round. A unit whose last load succeeded and whose ad is still ready answers
     * with that ad at once; a unit that is loading answers with a failure.
     */
    public void loadAd(final LoadLifecycleCallback callback, final int op) {
        // The flag alone is not enough. The last ad may since have been taken to show or may no
        // longer be ready, and in that case a fresh round starts.
        if (mLoadSuccess) {
            AdCache ready = AdCacheManager.getInstance().getReadyAdWithoutLog(mAdUnitId);
            if (ready != null) {
                callback.loadEnd(ready, null, isReload(op));
                return;
            }
        }
        if (mLoading) {
            // A second caller is refused instead of joining the round, so its callback never hears
            // that round's result.
            callback.loadEnd(null, "ad unit " + mAdUnitId + " is loading", isReload(op));
            return;
        }
        // Set before the config fetch, so calls made while the config is loading are refused too.
        mLoading = true;
        LogUtil.tpDebugLoad(TAG + " loadAd " + mAdUnitId + " op " + op, TAG);
        ConfigLoadManager.getInstance().loadConfig(mAdUnitId, new ConfigLoadManager.OnConfigListener() {
            @Override
            public void onSuccess(final ConfigResponse config) {
                TPTaskManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, which is where every later callback of the
                        // round is posted as well.
                        new LoadRound(config, callback, op).start();
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                TPTaskManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A config failure ends the round with no ad, which clears mLoadSuccess.
                        finish(callback, null, message, op);
                    }
                });
            }
        });
    }

    private void finish(LoadLifecycleCallback callback, AdCache adCache, String message, int op) {
        // mLoading is cleared before loadEnd runs, so a callback that calls loadAd again is not
        // refused as still loading.
        mLoading = false;
        mLoadSuccess = adCache != null;
        callback.loadEnd(adCache, message, isReload(op));
    }

    /** One waterfall source in a round: its own copy of the bean, its adapter and its price. */
    private static final class Source {
        /**
         * The round's own copy, so the prices and payload set during the round never change the
         * config's bean.
         */
        final ConfigResponse.WaterfallBean bean;
        final TPBaseAdapter adapter;
        /**
         * The config entries plus "name", which wins over any config key of the same name because
         * it is put last. A server bid adds "Bidding-Payload". The same map goes to the adapter's
         * token, bid and load calls.
         */
        final Map<String, String> tpParams = new HashMap<>();
        /**
         * Guards against a bidder that answers twice decrementing mPendingBids twice.
         */
        boolean answered;
        /**
         * A skipped source is left out of the server bid request and out of the waterfall.
         */
        boolean skipped;
        String token;

        Source(ConfigResponse.WaterfallBean bean, TPBaseAdapter adapter) {
            this.bean = bean;
            this.adapter = adapter;
            if (bean.getConfig() != null) {
                tpParams.putAll(bean.getConfig());
            }
            tpParams.put("name", bean.getName());
        }

        boolean isS2S() {
            return bean.getNew_sort_type() == ConfigResponse.WaterfallBean.SORT_TYPE_S2S_BIDDING;
        }

        boolean isC2S() {
            return bean.getNew_sort_type() == ConfigResponse.WaterfallBean.SORT_TYPE_C2S_BIDDING;
        }
    }

    /** One load of the unit, run on the main thread. */
    private final class LoadRound {
        private final ConfigResponse mConfig;
        private final LoadLifecycleCallback mCallback;
        private final int mOp;
        /**
         * Sent with the server bid request and used as the auction id of the win notice, which
         * ties the two together.
         */
        private final String mRequestId = UUID.randomUUID().toString();
        private final Context mContext;
        private final Map<String, Object> mLocalParams = new HashMap<>();
        private final List<Source> mSources = new ArrayList<>();
        /**
         * The number of bidders that have not answered yet; the server bid request goes out when
         * it reaches zero.
         */
        private int mPendingBids;

        LoadRound(ConfigResponse config, LoadLifecycleCallback callback, int op) {
            mConfig = config;
            mCallback = callback;
            mOp = op;
            Context activity = GlobalTradPlus.getInstance().getActivity();
            // Prefers the current activity for adapters that need one, and falls back to the
            // global context.
            mContext = activity != null ? activity : GlobalTradPlus.getInstance().getContext();
            // A single map that is shared by every source's calls in this round.
            mLocalParams.putAll(ContentSignalsHelper.resolve(mAdUnitId));
        }

        void start() {
            List<ConfigResponse.WaterfallBean> waterfall = mConfig.getWaterfall();
            if (waterfall != null) {
                for (ConfigResponse.WaterfallBean bean : waterfall) {
                    TPBaseAdapter adapter = createAdapter(bean.getName(), mConfig.getAdType());
                    // A source without an adapter is reported as failed and never added, so it
                    // neither bids nor loads.
                    if (adapter == null) {
                        mCallback.adSourceLoadFailed(bean, "no adapter for " + bean.getName() + " " + mConfig.getAdType());
                        continue;
                    }
                    // The adapter and its Source hold the same copy, so a price or payload set on
                    // it later is also seen by the adapter.
                    ConfigResponse.WaterfallBean copy = copy(bean);
                    adapter.setAdUnitId(mAdUnitId);
                    adapter.setWaterfallBean(copy);
                    if (adapter instanceof TPMediaVideoAdapter) {
                        ((TPMediaVideoAdapter) adapter).setVideoObject(mVideoObject);
                    }
                    mSources.add(new Source(copy, adapter));
                }
            }
            // Every bidder is counted before the first request goes out. A request that throws
            // answers at once: with two bidders whose first one throws, the count goes from 2 to
            // 1, but with counting and requesting mixed it would go from 1 to 0 and price the
            // tokens too early.
            for (Source source : mSources) {
                if (source.isS2S() || source.isC2S()) {
                    mPendingBids++;
                }
            }
            // With no bidders, the waterfall runs straight away on the config prices.
            if (mPendingBids == 0) {
                loadWaterfall();
                return;
            }
            for (Source source : mSources) {
                if (source.isS2S()) {
                    requestToken(source);
                } else if (source.isC2S()) {
                    requestC2SBid(source);
                }
            }
        }

        private void requestToken(final Source source) {
            try {
                source.adapter.getBiddingToken(mContext, source.tpParams, mLocalParams, new TPBaseAdapter.OnS2STokenListener() {
                    @Override
                    public void onTokenResult(final String token, Map<String, Object> extra) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                // Kept even when empty; an empty token marks the source as
                                // skipped, so it is never sent.
                                source.token = token;
                                bidAnswered(source, !TextUtils.isEmpty(token), "token failed: " + token);
                            }
                        });
                    }
                });
            } catch (Throwable t) {
                // A throwing token request counts as a failed answer, so the count still goes
                // down.
                bidAnswered(source, false, String.valueOf(t));
            }
        }

        private void requestC2SBid(final Source source) {
            try {
                source.adapter.getC2SBidding(mContext, mLocalParams, source.tpParams, new TPBaseAdapter.OnC2STokenListener() {
                    @Override
                    public void onC2SBiddingResult(final Map<String, Object> result) {
                        // posted: the winner loads on this adapter once its bid callback returned
                        TPTaskManager.getInstance().runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A plain "ecpm" is preferred, and "encrypted_ecpm" is used only
                                // when it is missing.
                                Object ecpm = result == null ? null : result.get("ecpm");
                                Object encrypted = result == null ? null : result.get("encrypted_ecpm");
                                if (ecpm == null && encrypted != null) {
                                    // a network's price point: decimal, or encoded like a server bid's
                                    try {
                                        // For example, "1.25" becomes 1.25. Anything that is not a
                                        // decimal goes through dataForImp instead.
                                        ecpm = Double.parseDouble(String.valueOf(encrypted));
                                    } catch (NumberFormatException e) {
                                        ecpm = TPDataManager.getInstance().dataForImp(String.valueOf(encrypted));
                                    }
                                }
                                // Only a Number counts as a price: {"ecpm": 2.0} gives a price of
                                // 2.0, while {"ecpm": "2.0"} is skipped as a bid without ecpm.
                                if (ecpm instanceof Number) {
                                    // The bid replaces the config price in the copy, and the
                                    // waterfall is ordered by that price.
                                    source.bean.setEcpm(((Number) ecpm).doubleValue());
                                }
                                bidAnswered(source, ecpm instanceof Number, "bid without ecpm");
                            }
                        }, 0);
                    }

                    @Override
                    public void onC2SBiddingFailed(final String errorCode, final String errorMsg) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                // A failed bid skips the source but still counts as an answer.
                                bidAnswered(source, false, errorCode + " " + errorMsg);
                            }
                        });
                    }
                });
            } catch (Throwable t) {
                bidAnswered(source, false, String.valueOf(t));
            }
        }

        private void bidAnswered(Source source, boolean ok, String message) {
            if (source.answered) {
                return;
            }
            source.answered = true;
            if (!ok) {
                // Reported right away through adSourceLoadFailed, before any source loads.
                skip(source, message);
            }
            // The count goes down for failures too, so one bad bidder cannot stall the round. The
            // last answer always moves on: even with no token bidders left, requestServerBids goes
            // on to the waterfall.
            if (--mPendingBids == 0) {
                requestServerBids();
            }
        }

        private void skip(Source source, String message) {
            source.skipped = true;
            mCallback.adSourceLoadFailed(source.bean, message);
        }

        /** Sends the tokens to the ad server, which prices them; sources without a price are skipped. */
        private void requestServerBids() {
            // Only token bidders that were not skipped; the client-side bidders already have their
            // prices.
            final List<Source> bidders = new ArrayList<>();
            List<Map<String, Object>> tokens = new ArrayList<>();
            for (Source source : mSources) {
                if (source.isS2S() && !source.skipped) {
                    bidders.add(source);
                    Map<String, Object> token = new HashMap<>();
                    // The placement id is the key that applyServerBids uses to match each returned
                    // payload to its source.
                    token.put("id", source.bean.getAdsource_placement_id());
                    token.put("name", source.bean.getName());
                    token.put("asu", source.tpParams.get("placementId"));
                    token.put("token", source.token);
                    tokens.add(token);
                }
            }
            // When every token bidder was skipped, the waterfall runs on the client-side and
            // config prices.
            if (bidders.isEmpty()) {
                loadWaterfall();
                return;
            }
            Map<String, Object> body = new HashMap<>();
            body.put("adUnitId", mAdUnitId);
            body.put("requestId", mRequestId);
            body.put("sources", tokens);
            HttpUtils.post(TPURLManager.getInstance().getBiddingUrl(), (Object) body, new BaseCallback<BiddingResponse>() {
                @Override
                public void onSuccess(final BiddingResponse response) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            applyServerBids(bidders, response);
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            // An error is handled as an empty answer: every token bidder is
                            // skipped and the waterfall still runs.
                            applyServerBids(bidders, null);
                        }
                    });
                }
            });
        }

        private void applyServerBids(List<Source> bidders, BiddingResponse response) {
            for (Source source : bidders) {
                BiddingResponse.PayLoadInfo info = null;
                if (response != null && response.getPayloads() != null) {
                    for (BiddingResponse.PayLoadInfo payLoadInfo : response.getPayloads()) {
                        // If several payloads carry the same id, the last one wins.
                        if (TextUtils.equals(payLoadInfo.getId(), source.bean.getAdsource_placement_id())) {
                            info = payLoadInfo;
                        }
                    }
                }
                String value = info == null || info.getExt() == null ? null : info.getExt().getValue();
                double price = 0;
                // A decimal value such as "0.8" gives a price of 0.8; other values are decoded by
                // dataForImp.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        price = Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        price = TPDataManager.getInstance().dataForImp(value);
                    }
                }
                // A source with no payload, or with a price of zero or less, is skipped.
                if (info == null || TextUtils.isEmpty(info.getPayload()) || price <= 0) {
                    skip(source, "no server bid");
                    continue;
                }
                // The payload info on the bean is where the win and loss notices later find their
                // nurl and lurl.
                source.bean.setPayLoadInfo(info);
                source.bean.setEcpm(price);
                // The adapter loads the server's ad with this payload.
                source.tpParams.put("Bidding-Payload", info.getPayload());
            }
            loadWaterfall();
        }

        /** The sources left, highest price first (config order among equal prices). */
        private void loadWaterfall() {
            List<Source> ordered = new ArrayList<>();
            for (Source source : mSources) {
                if (!source.skipped) {
                    ordered.add(source);
                }
            }
            // Collections.sort is stable, so for A at 1.0, B at 3.0 and C at 3.0 in config order,
            // the result is B, C, A.
            Collections.sort(ordered, new Comparator<Source>() {
                @Override
                public int compare(Source a, Source b) {
                    // b comes before a, which gives descending prices.
                    return Double.compare(b.bean.getEcpm(), a.bean.getEcpm());
                }
            });
            loadSource(ordered, 0);
        }

        private void loadSource(final List<Source> ordered, final int index) {
            // When every source has failed, or there were none, the round finishes with no ad.
            if (index >= ordered.size()) {
                finish(mCallback, null, "no source of " + mAdUnitId + " loaded", mOp);
                return;
            }
            final Source source = ordered.get(index);
            // Each source gets a fresh listener, so only the first answer from that adapter counts
            // and any later one is ignored.
            source.adapter.setAdapterLoadListener(new TPLoadAdapterListener() {
                private boolean mDone;

                @Override
                public void loadAdapterLoaded(final TPBaseAd ad) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mDone) {
                                return;
                            }
                            mDone = true;
                            loaded(ordered, index, ad);
                        }
                    });
                }

                @Override
                public void loadAdapterLoadFailed(final TPError error) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mDone) {
                                return;
                            }
                            mDone = true;
                            mCallback.adSourceLoadFailed(source.bean, error == null ? null : error.getEmsg());
                            // The next source is tried only after this one has failed, so at most
                            // one source loads at a time.
                            loadSource(ordered, index + 1);
                        }
                    });
                }
            });
            // A load that throws is handled like a reported failure.
            try {
                source.adapter.loadCustomAd(mContext, mLocalParams, source.tpParams);
            } catch (Throwable t) {
                LogUtil.tpError(t);
                // The listener is cleared so that a late callback from this adapter cannot move
                // the chain a second time.
                source.adapter.setAdapterLoadListener(null);
                mCallback.adSourceLoadFailed(source.bean, String.valueOf(t));
                loadSource(ordered, index + 1);
            }
        }

        private void loaded(List<Source> ordered, int index, TPBaseAd ad) {
            Source winner = ordered.get(index);
            // The winner's price is the value used in every notice below.
            double price = winner.bean.getEcpm();
            AdCache adCache = new AdCache(winner.adapter, ad, winner.bean, mCallback);
            // The ad is cached before adSourceLoaded runs, so the callback can already find it as
            // the unit's ready ad.
            AdCacheManager.getInstance().addAdCache(mAdUnitId, adCache);
            mCallback.adSourceLoaded(adCache);
            // Only the sources ranked after the winner, which were never tried, are told they
            // lost; sources that failed before it and sources that do not bid get no notice.
            for (int i = index + 1; i < ordered.size(); i++) {
                Source loser = ordered.get(i);
                if (loser.isC2S()) {
                    // The winning price is given as both price strings, with the reason
                    // LOSS_REASON_OUTBID.
                    loser.adapter.setLossNotifications(String.valueOf(price), String.valueOf(price), HbLoadManager.LOSS_REASON_OUTBID);
                } else if (loser.isS2S()) {
                    HbLoadManager.sendLossNotification(loser.bean, price, HbLoadManager.LOSS_REASON_OUTBID);
                }
            }
            // Only a server-side winner sends a win notice here. When the unit's customize
            // notification is on, the app sends it itself through HbLoadManager.
            if (winner.isS2S() && !TPSettingManager.getInstance().isOpenCustomizeNotification(mAdUnitId)) {
                HbLoadManager.sendWinNotification(adCache, price, mRequestId, mCallback);
            }
            // Finishing comes last, after the cache and the notices, so loadEnd sees the completed
            // state.
            finish(mCallback, adCache, null, mOp);
        }
    }

    private static void onMain(Runnable runnable) {
        // Used for every adapter and network callback so that the round's state is only touched on
        // the main thread.
        TPTaskManager.getInstance().runOnMainThread(runnable);
    }

    /** The adapter that AdapterClassNames names for the network and ad type; null when none. */
    private static TPBaseAdapter createAdapter(String network, String adType) {
        String className = AdapterClassNames.getClassName(network, adType);
        // With no class name for this network and ad type, start reports the source as failed.
        if (className == null) {
            return null;
        }
        try {
            // Any throw while creating the adapter is logged and turned into null, so it never
            // breaks the round.
            TPBaseAdapter adapter = (TPBaseAdapter) AdapterClassNames.newAdapter(className);
            AdapterVersionLogUtil.printAdapterVersion(adapter, network);
            return adapter;
        } catch (Throwable t) {
            LogUtil.tpError(t);
            return null;
        }
    }

    private static ConfigResponse.WaterfallBean copy(ConfigResponse.WaterfallBean bean) {
        // Only the listed fields are copied, so each round starts with no payload info from an
        // earlier round. Source puts the config entries into its own tpParams map, which keeps
        // each round's added params apart.
        ConfigResponse.WaterfallBean copy = new ConfigResponse.WaterfallBean();
        copy.setId(bean.getId());
        copy.setName(bean.getName());
        copy.setAdsource_placement_id(bean.getAdsource_placement_id());
        copy.setEcpm(bean.getEcpm());
        copy.setNew_sort_type(bean.getNew_sort_type());
        copy.setNative_ad_size(bean.getNative_ad_size());
        copy.setClose_button(bean.getClose_button());
        copy.setConfig(bean.getConfig());
        return copy;
    }
}
