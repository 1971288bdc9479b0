/*
 * Runs one "smart strategy" load round per top-level ad unit, with one shared manager per unit id.
 * loadAdSmartStrategy starts a new session and attaches a main-track listener to the caller's
 * callback. In parallel it walks the sorted sub-unit list one unit at a time until one loads or
 * all fail. Each track's listener sets its done flag under the instance lock. checkEndAndCallback
 * reports the round once, when both flags are set and the session still matches. The winner is
 * whichever of the main unit and the successful sub-unit has the higher-eCPM ready cache, and
 * every readiness, peek, consume and isWillShown call picks it again.
 */
package com.tradplus.ads.mgr;

import android.text.TextUtils;

import com.tradplus.ads.base.common.TPDataManager;
import com.tradplus.ads.base.config.response.BiddingResponse;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.base.util.TPCollectionUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.AdCustomCacheManager;
import com.tradplus.ads.core.AdMediationManager;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.IAdSmartStrategyMgr;
import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.core.track.LoadLifecycleCallback;
import com.tradplus.ads.mobileads.util.TradPlusInterstitialConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告智能策略管理器
 */
public class AdSmartStrategyMgr extends IAdSmartStrategyMgr {
    /**
     * 加载单轮的"最终胜出候选"：
     * mainTrack 和 smartTrack 的成功缓存里 eCPM 最高者，下一个 isReady / 消费 / 展示都只看它。
     */
    private static final class Candidate {
        /**
         * The unit id tells consumeFromCandidate which unit's cache to take and whose mediation
         * manager to update; the cache is what peek and getReadyAdCache hand out.
         */
        final String unitId;
        final AdCache cache;

        Candidate(String unitId, AdCache cache) {
            this.unitId = unitId;
            this.cache = cache;
        }
    }

    private static final String TAG = "AdSmartStrategyMgr";

    /**
     * Keyed by top-level ad unit id. getInstance fills it and destroy removes the entry, so a
     * getInstance after destroy builds a fresh manager.
     */
    private static final ConcurrentHashMap<String, AdSmartStrategyMgr> sInstanceMap = new ConcurrentHashMap<>();
    private final String mAdUnitId;
    /**
     * Set only when a round ends with a winner. Peek, consume, isReady, getReadyAdCache and
     * isWillShown all treat the round as having nothing to offer while it is false, even if ready
     * caches exist. Consumption recomputes it.
     */
    private boolean mLoadCycleComplete  = false;

    /**
     * 双通道（mainTrack 顶层策略 + smartTrack 智能策略子广告位）独立 done 旗标。
     * 两个 listener 异步触发，用 volatile 保证可见性。
     */
    private volatile boolean mMainTrackDone  = false;
    private volatile boolean mSmartTrackDone = false;

    /**
     * 本轮智能策略子广告位 id，供 checkAdCacheExpired 跟随检查它们的过期状态。
     */
    private final List<String> mStrategySubUnitIds = new CopyOnWriteArrayList<>();

    /**
     * smartTrack 中加载成功的子广告位 id；smartTrack 失败时为 null。
     */
    private String mSuccessfulSubUnitId = null;

    /**
     * 每次新的 loadAdSmartStrategy 调用都分配一个递增的 session id；
     * 双通道 listener 触发时会比较自身捕获的 session 是否仍是当前活动 session，
     * 不是就丢弃，避免旧一轮的慢回调污染新一轮状态。
     */
    private int mActiveLoadSessionId = 0;

    /**
     * 顶层广告位与各子广告位的 LoadLifecycleCallback，isReady 时逐个通知。
     */
    private final ConcurrentHashMap<String, LoadLifecycleCallback> mSubCallbacks = new ConcurrentHashMap<>();

    /**
     * 整轮加载是否还在进行中：loadAdSmartStrategy() 入口置 true，finishLoadCycle 置 false。
     */
    private volatile boolean mLoadInFlight = false;

    /**
     * 标记本管理器是否处于"广告智能策略"流程：
     * loadAdSmartStrategy 调用后置 true，destroy 后置 false。
     */
    private boolean isSmartStrategyMode = false;

    private AdSmartStrategyMgr(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    /**
     * Double-checked creation: the second lookup inside the class lock stops two threads that both
     * missed the first get from creating two managers for the same id.
     */
    public static AdSmartStrategyMgr getInstance(String adUnitId) {
        AdSmartStrategyMgr mgr = sInstanceMap.get(adUnitId);
        if (mgr == null) {
            synchronized (AdSmartStrategyMgr.class) {
                mgr = sInstanceMap.get(adUnitId);
                if (mgr == null) {
                    mgr = new AdSmartStrategyMgr(adUnitId);
                    sInstanceMap.put(adUnitId, mgr);
                }
            }
        }
        return mgr;
    }

    /**
     * 获取按优先级排序的智能策略广告位列表。
     *
     * @param config 广告配置响应
     * @return 按优先级排序的智能策略广告位列表
     */
    private List<ConfigResponse.IntelligentStrategyAdUnit> getSortedAdUnitIdsFromConfig(ConfigResponse config) {
        return config.getSortedIntelligentStrategyAdUnitList();
    }

    /**
     * Each track listener captures the session id of the round that created it. Once a newer
     * loadAdSmartStrategy increments mActiveLoadSessionId, that captured id no longer matches.
     */
    private boolean isActiveSession(int sessionId) {
        return sessionId == mActiveLoadSessionId;
    }

    /**
     * 加载结束时统一收尾：清 mLoadInFlight。
     */
    private synchronized void finishLoadCycle() {
        mLoadInFlight = false;
    }

    /**
     * 检查加载是否结束，如果结束则执行回调。
     * 非当前 session 或已不在加载中则忽略；两条通道都完成后，
     * 由 {@link #pickBestReadyCandidate()} 决定成功或失败。
     */
    private synchronized void checkEndAndCallback(IAdSmartStrategyListener smartStrategyListener, int sessionId) {
        if (!isActiveSession(sessionId)) {
            LogUtil.tpDebugLoad(TAG + " checkEndAndCallback ignored stale session: " + sessionId
                    + " active=" + mActiveLoadSessionId, TAG);
            return;
        }
        // A false flag means this round has already reported or destroy ran, so a repeated
        // completion for the same session does nothing.
        if (!mLoadInFlight) {
            return;
        }
        LogUtil.tpDebugLoad(TAG + " checkEndAndCallback: mainDone=" + mMainTrackDone
                + " smartDone=" + mSmartTrackDone, TAG);
        // Both tracks call in here. The first to finish returns at this point, and only the second
        // goes on to pick a winner.
        if (!mMainTrackDone || !mSmartTrackDone) {
            return;
        }
        try {
            Candidate winner = pickBestReadyCandidate();
            if (winner != null) {
                // Only a winner marks the round complete. On failure the flag keeps the false
                // value that resetForNewLoad gave it.
                mLoadCycleComplete = true;
                smartStrategyListener.onAdSmartStrategyLoaded(mAdUnitId, winner.cache);
            } else {
                smartStrategyListener.onAdSmartStrategyLoadFailed(mAdUnitId, "广告智能策略加载失败");
            }
        } finally {
            // The listener runs while this thread holds the reentrant lock, so a new round started
            // from inside it would already have incremented the session. This check keeps the
            // finally block from clearing that new round's in-flight flag.
            if (isActiveSession(sessionId)) {
                finishLoadCycle();
            }
        }
    }

    /**
     * 挑出本轮对用户可用的胜出候选：
     * 主广告位与 smartTrack 成功子广告位的 ready 缓存都在时取更高 eCPM 者，相同时取主广告位。
     */
    private synchronized Candidate pickBestReadyCandidate() {
        AdCache mainCache = AdCacheManager.getInstance().getReadyAdWithoutLog(mAdUnitId);
        AdCache smartCache = null;
        if (!TextUtils.isEmpty(mSuccessfulSubUnitId)) {
            smartCache = AdCacheManager.getInstance().getReadyAdWithoutLog(mSuccessfulSubUnitId);
        }
        if (mainCache == null && smartCache == null) return null;
        // When mSuccessfulSubUnitId is empty, smartCache stays null, so a sub-unit candidate is
        // never built with an empty id.
        if (mainCache == null) return new Candidate(mSuccessfulSubUnitId, smartCache);
        if (smartCache == null) return new Candidate(mAdUnitId, mainCache);
        // Example: main at 1.5 and sub-unit at 2.0 picks the sub-unit. Both at 2.0 picks the main
        // unit because the comparison is >=.
        double mainEcpm = getEcpm(mainCache);
        double smartEcpm = getEcpm(smartCache);
        return (mainEcpm >= smartEcpm)
                ? new Candidate(mAdUnitId, mainCache)
                : new Candidate(mSuccessfulSubUnitId, smartCache);
    }

    /**
     * A cache with no config bean counts as 0.0, so it loses to any positive eCPM and wins only as
     * the main unit on a 0.0 tie.
     */
    private double getEcpm(AdCache cache) {
        double ecpm = 0.0;
        ConfigResponse.WaterfallBean configBean = cache.getConfigBean();
        if (configBean != null) {
            ecpm = configBean.getEcpm();
            // For a header-bidding source (sort type 9), a positive value from the bid payload
            // replaces the configured eCPM. Zero or an empty value leaves the configured eCPM.
            if (TradPlusInterstitialConstants.isHeaderBiddingType(configBean.getNew_sort_type())){
                //如果外网返回固定的ecpm，以外网返回的为准
                double dataForImpEcpm = dataForImp(configBean);
                if (dataForImpEcpm > 0){
                    ecpm = dataForImpEcpm;
                }
            }
            LogUtil.tpDebugLoad(TAG + " getEcpm NetWorkPID == " + configBean.getAdsource_placement_id() + "  ecpm == " + ecpm, TAG);
        }
        return ecpm;
    }

    /**
     * Reads the bid payload's ext value. A plain decimal string is parsed directly, and anything
     * Double.parseDouble throws on goes to TPDataManager.dataForImp instead. A null payload, ext
     * or value, or an empty value, yields 0.0, which getEcpm treats as no override.
     */
    private double dataForImp(ConfigResponse.WaterfallBean config) {
        double dataForImpEcpm = 0.0;
        if (config != null) {
            BiddingResponse.PayLoadInfo info = config.getPayLoadInfo();
            if (info != null) {
                BiddingResponse.PayLoadInfo.Ext ext = info.getExt();
                if (ext != null) {
                    String value = ext.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            dataForImpEcpm = Double.parseDouble(value);
                        } catch (Throwable throwable) {
                            dataForImpEcpm = TPDataManager.getInstance().dataForImp(value);
                        }
                    }
                }
            }
        }
        return dataForImpEcpm;
    }

    /**
     * 排空主广告位与 smartTrack 成功子广告位中未展示的 ready 缓存。
     */
    private void releaseUnshownStrategyCaches() {
        drainReadyCacheForUnit(mAdUnitId);
        if (!TextUtils.isEmpty(mSuccessfulSubUnitId)) {
            drainReadyCacheForUnit(mSuccessfulSubUnitId);
        }
    }

    /**
     * 排空某个 unitId 残留的 ready cache。
     * 循环用有上限的安全阀（一轮最多消费 32 份），避免极端情况下死循环。
     */
    private void drainReadyCacheForUnit(String unitId) {
        if (TextUtils.isEmpty(unitId)) return;
        for (int i = 0; i < 32; i++) {
            // Each pass checks for a ready cache and, if one is there, takes one via
            // getAdCacheToShow and discards it. An empty unit ends the loop before 32 passes.
            AdCache temp = AdCacheManager.getInstance().getReadyAd(unitId);
            if (temp == null) return;
            AdCacheManager.getInstance().getAdCacheToShow(unitId);
        }
    }


    /**
     * 调用广告智能策略：按顺序加载子广告位，失败则尝试下一个
     */
    private void loadAdSmartStrategyForAdUnitIds(int op, List<String> sortedAdUnitIds, int i, IAdSmartStrategyListener smartStrategyListener) {
        // The chain advances through the failure callback: each failed sub-unit calls this again
        // with i + 1, so only one sub-unit of a chain loads at a time. The chain ends at the first
        // success or after the last index.
        LogUtil.tpDebugLoad(TAG + " loadAdSmartStrategyForAdUnitIds: i = " + i + "  sortedAdUnitIds = " + sortedAdUnitIds, TAG);
        // A null or empty list, or an index past the end, means every sub-unit failed. The failure
        // carries the last sub-unit id, or the top unit id when there is no list.
        if (sortedAdUnitIds == null || sortedAdUnitIds.isEmpty() || i >= sortedAdUnitIds.size()) {
            String lastFailAdUnitId = mAdUnitId;
            if (sortedAdUnitIds != null && !sortedAdUnitIds.isEmpty()) {
                lastFailAdUnitId = sortedAdUnitIds.get(sortedAdUnitIds.size() - 1);
            }
            smartStrategyListener.onAdSmartStrategyLoadFailed(lastFailAdUnitId, "所有广告位的广告智能策略加载失败");
            return;
        }

        String adUnitUid = sortedAdUnitIds.get(i);
        final AdMediationManager mediationManager = AdMediationManager.getInstance(adUnitUid);
        // The listener is empty, so this method handles the sub-unit's outcome only through the
        // smart strategy listener set below.
        LoadAdListener smartReloadListener = new LoadAdListener() {

        };
        LoadLifecycleCallback smartCallback = new LoadLifecycleCallback(adUnitUid, smartReloadListener);
        // Registering under the sub-unit id replaces any earlier callback for that id. isReady
        // later iterates these entries, and the failure handler compares against this entry to
        // detect replacement.
        mSubCallbacks.put(adUnitUid, smartCallback);
        final LoadLifecycleCallback finalSmartCallback = smartCallback;
        smartCallback.setAdSmartStrategyListener(new IAdSmartStrategyListener() {
            @Override
            public void onAdSmartStrategyLoaded(String adUnitId, AdCache strategyAdCache) {
                LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoaded: adUnitId = " + adUnitId + "  strategyAdCache = " + strategyAdCache, TAG);
                smartStrategyListener.onAdSmartStrategyLoaded(adUnitId, strategyAdCache);
                //获取成功时，记录该广告位的加载完成时间戳
                AdCustomCacheManager.getInstance().addCustomCacheLoadedTs(adUnitId);
                // Success marks this sub-unit's mediation manager idle and successful after
                // passing the result up. No later index is loaded, so the chain stops here.
                mediationManager.setLoading(false);
                mediationManager.setLoadSuccess(true);
            }

            @Override
            public void onAdSmartStrategyLoadFailed(String adUnitId, String message) {
                LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoadFailed: adUnitId = " + adUnitId + "  error = " + message, TAG);
                int nextI = i + 1;
                mediationManager.setLoading(false);
                mediationManager.setAllLoadFail();
                // If resetForNewLoad cleared the map or a newer load registered another callback
                // for this unit, the chain belongs to an outdated round and does not move on. The
                // mediation manager above is still updated either way.
                if (mSubCallbacks.get(adUnitUid) != finalSmartCallback) {
                    return;
                }
                loadAdSmartStrategyForAdUnitIds(op, sortedAdUnitIds, nextI, smartStrategyListener);
            }
        });
        LogUtil.tpDebugLoad(TAG + " loadAdSmartStrategyForAdUnitIds: start load ad smart strategy for adUnitId = " + adUnitUid, TAG);
        mediationManager.loadAd(finalSmartCallback, op);
    }

    /**
     * 消费胜出候选的缓存。
     * 若是非主 unit，把它的 AdMediationManager 标记为 loadSuccess=false；
     * 消费后仍有可用候选则保持 mLoadCycleComplete。
     */
    private AdCache consumeFromCandidate(Candidate winner) {
        // Only a sub-unit's mediation manager loses its success flag when its cache is taken; the
        // main unit's manager is left as is.
        if (!mAdUnitId.equals(winner.unitId)) {
            AdMediationManager.getInstance(winner.unitId).setLoadSuccess(false);
        }
        AdCache result = AdCacheManager.getInstance().getAdCacheToShow(winner.unitId);
        // Recomputed after taking the cache. If the other unit still has a ready cache, the next
        // isReady or consume can serve it without a new load.
        mLoadCycleComplete = pickBestReadyCandidate() != null;
        return result;
    }

    /**
     * This method attaches listeners to baseCallback and does not start a load on it. The sub-unit
     * chain starts here right away when the config lists any sub-units.
     */
    public void loadAdSmartStrategy(ConfigResponse config, final int op, LoadLifecycleCallback baseCallback) {
        //分配新的 session，并在同一段 synchronized 内重置状态、置 mLoadInFlight=true
        final int sessionId;
        synchronized (this) {
            // Incrementing and resetting under the lock means a previous-round listener, which
            // also takes the lock, sees either the old state in full or the new session id.
            sessionId = mActiveLoadSessionId + 1;
            mActiveLoadSessionId = sessionId;
            resetForNewLoad();
            mLoadInFlight = true;
        }
        // 走进本入口即视为"广告智能策略"模式
        isSmartStrategyMode = true;
        LogUtil.tpDebugLoad(TAG + " loadAdSmartStrategy: adUnitId = " + mAdUnitId + "  op = " + op + " session=" + sessionId, TAG);

        final LoadAdListener loadAdListener = baseCallback.getLoadListener();
        LoadAdListener baseLoadAdListener = generateDispatchLoadAdListener(loadAdListener);
        // 顶层主策略 callback 注册
        baseCallback.refreshListener(baseLoadAdListener);
        // The top-level unit's callback goes into the same map as the sub-units, so isReady
        // notifies it too.
        mSubCallbacks.put(mAdUnitId, baseCallback);

        // 整轮加载结果回调
        final IAdSmartStrategyListener smartStrategyListener = new IAdSmartStrategyListener() {
            @Override
            public void onAdSmartStrategyLoaded(String adUnitId, AdCache strategyAdCache) {
                AdSmartStrategyMgr.this.loadedAdCache(loadAdListener, strategyAdCache);
                AdSmartStrategyMgr.this.loadedAllAd(loadAdListener, true, AdMediationManager.isReload(op));
                LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoaded: adUnitId = " + adUnitId + "  strategyAdCache = " + strategyAdCache, TAG);
            }

            @Override
            public void onAdSmartStrategyLoadFailed(String adUnitId, String message) {
                LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoadFailed: adUnitId = " + adUnitId + "  error = " + message, TAG);
                AdSmartStrategyMgr.this.loadedAdCacheFailed(loadAdListener, message);
                AdSmartStrategyMgr.this.loadedAllAd(loadAdListener, false, AdMediationManager.isReload(op));
            }
        };

        //设置顶层策略的广告智能策略加载完成回调
        baseCallback.setAdSmartStrategyListener(new IAdSmartStrategyListener() {
            @Override
            public void onAdSmartStrategyLoaded(String adUnitId, AdCache strategyAdCache) {
                synchronized (AdSmartStrategyMgr.this) {
                    if (!isActiveSession(sessionId)) {
                        LogUtil.tpDebugLoad("MainStrategyListener onAdSmartStrategyLoaded ignored stale session=" + sessionId, TAG);
                        return;
                    }
                    LogUtil.tpDebugLoad("MainStrategyListener onAdSmartStrategyLoaded: adUnitId = " + adUnitId + "  strategyAdCache = " + strategyAdCache, TAG);

                    mMainTrackDone = true;
                }
                // Called after leaving the block. checkEndAndCallback takes the same lock again
                // and checks the session again, so a round started in between is still detected.
                checkEndAndCallback(smartStrategyListener, sessionId);
            }

            @Override
            public void onAdSmartStrategyLoadFailed(String adUnitId, String message) {
                synchronized (AdSmartStrategyMgr.this) {
                    if (!isActiveSession(sessionId)) {
                        LogUtil.tpDebugLoad("MainStrategyListener onAdSmartStrategyLoadFailed ignored stale session=" + sessionId, TAG);
                        return;
                    }
                    LogUtil.tpDebugLoad("MainStrategyListener onAdSmartStrategyLoadFailed: adUnitId = " + adUnitId + "  error = " + message, TAG);
                    mMainTrackDone = true;
                }
                checkEndAndCallback(smartStrategyListener, sessionId);
            }
        });

        // smartTrack：与 mainTrack 并行，从子列表 index 0 开始逐个加载。
        IAdSmartStrategyListener smartListener = new IAdSmartStrategyListener() {
            @Override
            public void onAdSmartStrategyLoaded(String adUnitId, AdCache strategyAdCache) {
                synchronized (AdSmartStrategyMgr.this) {
                    if (!isActiveSession(sessionId)) {
                        LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoaded ignored stale session=" + sessionId, TAG);
                        return;
                    }
                    LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoaded: adUnitId = " + adUnitId + "  strategyAdCache = " + strategyAdCache, TAG);

                    mSmartTrackDone = true;
                    mSuccessfulSubUnitId = adUnitId;
                }
                checkEndAndCallback(smartStrategyListener, sessionId);
            }

            @Override
            public void onAdSmartStrategyLoadFailed(String adUnitId, String message) {
                synchronized (AdSmartStrategyMgr.this) {
                    if (!isActiveSession(sessionId)) {
                        LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoadFailed ignored stale session=" + sessionId, TAG);
                        return;
                    }
                    LogUtil.tpDebugLoad("AdSmartStrategyListener onAdSmartStrategyLoadFailed: adUnitId = " + adUnitId + "  error = " + message, TAG);
                    // smartTrack 全部失败：本侧无可用候选
                    mSmartTrackDone = true;
                    mSuccessfulSubUnitId = null;
                }
                checkEndAndCallback(smartStrategyListener, sessionId);
            }
        };
        // The config's sorted order decides the order in which sub-units are tried.
        List<String> subAdUnitIds = TPCollectionUtils.map(getSortedAdUnitIdsFromConfig(config), ConfigResponse.IntelligentStrategyAdUnit::getAdUnitUid);
        // 记录本轮涉及到的子广告位 id，供 checkAdCacheExpired 使用
        mStrategySubUnitIds.clear();
        mStrategySubUnitIds.addAll(subAdUnitIds);

        // 没有子广告位时 smartTrack 直接视为完成
        if (mStrategySubUnitIds.isEmpty()) {
            // No check runs here; the main track's listener later finds both flags set and
            // finishes the round.
            mSmartTrackDone = true;
        } else {
            // The chain gets a copy, so clearing or refilling mStrategySubUnitIds in a later round
            // cannot change the list it indexes.
            loadAdSmartStrategyForAdUnitIds(op, new ArrayList<>(mStrategySubUnitIds), 0, smartListener);
        }
    }

    /**
     * 检查 ReadyCache 是否过期
     */
    public boolean checkAdCacheExpired() {
        // Outside strategy mode this reports not expired without asking the cache manager.
        if (!isSmartStrategyMode) return false;
        boolean expired = AdCacheManager.getInstance().checkAdCacheTimeout(mAdUnitId);
        // The loop does not stop at the first expired unit, so checkAdCacheTimeout runs for the
        // main unit and every listed sub-unit id.
        for (String subId : mStrategySubUnitIds) {
            if (!TextUtils.isEmpty(subId) && AdCacheManager.getInstance().checkAdCacheTimeout(subId)) {
                expired = true;
            }
        }
        return expired;
    }

    /**
     * The view is backed by the live list, so callers see later clears and refills but cannot
     * modify the list.
     */
    public List<String> getStrategySubUnitIds() {
        return Collections.unmodifiableList(mStrategySubUnitIds);
    }

    /**
     * 在每轮新的 loadAdSmartStrategy 入口清零本轮状态。
     *
     * synchronized（this）：与 checkEndAndCallback 持同一把锁，避免在 checkEndAndCallback
     * 中途清空 mMainTrackDone / mSmartTrackDone 导致最终回调判定错乱。
     */
    synchronized void resetForNewLoad() {
        // Clearing the map also stops any sub-unit chain still running at its next failure,
        // because its callback is no longer the registered one.
        mSubCallbacks.clear();
        mLoadCycleComplete = false;
        mMainTrackDone = false;
        mSmartTrackDone = false;
        mSuccessfulSubUnitId = null;
    }


    public boolean isLoading() {
        // False before the first loadAdSmartStrategy and after destroy, whatever mLoadInFlight
        // holds.
        return isSmartStrategyMode && mLoadInFlight;
    }

    @Override
    public boolean isReady() {
        // 逐个通知各广告位的 callback：有 readyAd 时传入该缓存，否则传 null。
        for (String adUnitId : mSubCallbacks.keySet()) {
            if (TextUtils.isEmpty(adUnitId)) continue;
            AdCache cache = AdCacheManager.getInstance().getReadyAd(adUnitId);
            // A ready cache without its own callback is treated like no cache, so the unit's
            // registered callback receives null.
            if (cache != null && cache.getCallback() != null) {
                cache.getCallback().isReady(cache);
            } else {
                LoadLifecycleCallback subCallback = mSubCallbacks.get(adUnitId);
                if (subCallback != null) {
                    subCallback.isReady(null);
                }
            }
        }
        // 加载进行中一律视为未就绪。
        if (isLoading()) return false;

        LogUtil.tpDebugLoad(TAG + " isReady: adUnitId = " + mAdUnitId + "  loadCycleComplete = " + mLoadCycleComplete, TAG);
        // Even with mLoadCycleComplete set, the winner is picked again. A cache the cache manager
        // no longer returns since the round ended makes this false.
        boolean primaryReady = mLoadCycleComplete && pickBestReadyCandidate() != null;
        LogUtil.tpDebugLoad(TAG + " isReady: adUnitId = " + mAdUnitId + "  isReady = " + primaryReady, TAG);
        return primaryReady;
    }

    /**
     * Returns a cache without consuming it. It gives the share cache when the round is incomplete
     * or has no winner; otherwise the higher-eCPM of winner and share cache, with the winner on
     * ties. Example: winner 3.0 against share 2.5 returns the winner, and 2.5 against 3.0 returns
     * the share cache.
     */
    public synchronized AdCache peekAdCacheToShowWithShare() {
        AdCache shareAdCache = AdShareMgr.getInstance(mAdUnitId).getReadyAd();
        if (!mLoadCycleComplete) return shareAdCache;

        Candidate winner = pickBestReadyCandidate();
        if (winner == null) return shareAdCache;

        if (shareAdCache == null) return winner.cache;
        return (getEcpm(winner.cache) >= getEcpm(shareAdCache)) ? winner.cache : shareAdCache;
    }

    @Override
    public synchronized AdCache consumeAdCacheToShowWithShare() {
        AdCache shareAdCache = AdShareMgr.getInstance(mAdUnitId).getReadyAd();
        if (!mLoadCycleComplete) {
            // With no share cache this returns null without calling sortAdCacheToShow.
            return shareAdCache != null ? AdShareMgr.getInstance(mAdUnitId).sortAdCacheToShow() : null;
        }

        Candidate winner = pickBestReadyCandidate();
        if (winner == null) {
            // With no winner left, later calls take the share-only path above without picking
            // again, until a new round completes.
            mLoadCycleComplete = false;
            return shareAdCache != null ? AdShareMgr.getInstance(mAdUnitId).sortAdCacheToShow() : null;
        }

        if (shareAdCache == null) {
            return consumeFromCandidate(winner);
        } else if (getEcpm(winner.cache) >= getEcpm(shareAdCache)) {
            return consumeFromCandidate(winner);
        } else {
            // shareMgr 内 cache 更优：释放本轮 ready 缓存的两侧，避免下次仍命中 readyAd
            mLoadCycleComplete = false;
            releaseUnshownStrategyCaches();
            return AdShareMgr.getInstance(mAdUnitId).sortAdCacheToShow();
        }
    }


    @Override
    public boolean isAdSmartStrategyMode() {
        return isSmartStrategyMode;
    }

    public synchronized AdCache getReadyAdCache() {
        // Same gating and winner as peek, but the share manager is not consulted.
        if (!mLoadCycleComplete) return null;
        Candidate winner = pickBestReadyCandidate();
        return winner != null ? winner.cache : null;
    }

    @Override
    public boolean isWillShown(String adUnitId) {
        if (!mLoadCycleComplete) return false;
        Candidate winner = pickBestReadyCandidate();
        // Compares against the winner's unit id, so callers can ask about a sub-unit id the same
        // way as the top unit id.
        return winner != null && winner.unitId.equals(adUnitId);
    }

    @Override
    public void destroy() {
        synchronized (this) {
            // Clearing the in-flight flag first means a listener arriving during destroy returns
            // in checkEndAndCallback without reporting.
            finishLoadCycle();
        }
        // Once removed, the next getInstance for this id builds a new manager. A caller still
        // holding this instance sees its round state reset and strategy mode off.
        sInstanceMap.remove(mAdUnitId);
        mStrategySubUnitIds.clear();
        resetForNewLoad();
        isSmartStrategyMode = false;
    }
}
