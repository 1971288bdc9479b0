/*
 * Wraps one ad unit's interstitial lifecycle. It fetches the unit's config, builds an
 * InterstitialCache from it, and then drives loading, readiness checks and showing through that
 * cache, passing ad events on to an optional app listener. Until config arrives, the cache
 * controller is null, and load, show and the readiness checks return early. The cache calls back
 * into this object as its ad listener, load-status listener, data-update listener and load-action
 * listener. Those callbacks report tracking events, send bidding win, loss and impression
 * notifications, release or refill cache slots, and tell the AutoLoadManager what happened so it
 * can start further loads. A lock taken in load and released on each data update separates a fresh
 * request from a load that joins one already running.
 */
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tradplus.ads.bidding.manager.BiddingRequestSender;
import com.tradplus.ads.bidding.request.NotificationRequest;
import com.tradplus.ads.bidding.response.StatusResponse;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.common.RustableLock;
import com.tradplus.ads.common.util.CustomLogUtils;
import com.tradplus.ads.common.util.FrequencyUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.base.BaseInterstitial;
import com.tradplus.ads.mobileads.interstitialcache.BaseInterstitialCache;
import com.tradplus.ads.mobileads.interstitialcache.InterstitialCache;
import com.tradplus.ads.mobileads.base.load.AutoLoadManager;
import com.tradplus.ads.mobileads.base.load.InterstitialPreloader;
import com.tradplus.ads.mobileads.util.ConfigLoader;
import com.tradplus.ads.mobileads.util.TPContextUtils;
import com.tradplus.ads.mobileads.util.TpInterstitialRunnable;
import com.tradplus.ads.mobileads.util.TradPlusDataConstants;
import com.tradplus.ads.mobileads.util.TradPlusInterstitialConstants;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;
import com.tradplus.ads.network.OnConfigListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.network.util.TPErrorStatus;
import com.tradplus.ads.pushcenter.PushCenter;
import com.tradplus.ads.pushcenter.reqeust.LoadFirstNetworkAd;
import com.tradplus.ads.pushcenter.reqeust.LoadRequest;
import com.tradplus.ads.pushcenter.reqeust.ReadyRequest;
import com.tradplus.ads.pushcenter.reqeust.VideoCloseRequest;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;
import com.tradplus.ads.pushcenter.utils.RequestUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;
import com.tradplus.ads.volley.VolleyError;

import java.util.List;
import java.util.UUID;

/**
 * TradPlus Ad unit for displaying interstitial ads. Ads are requested from the TradPlus
 * and preloaded some time before being shown.
 */
public class TradPlusInterstitialExt extends BaseInterstitial implements TradPlusInterstitial.InterstitialAdListener,
        BaseInterstitialCache.OnDataUpdateListener,InterstitialPreloader.LoadActionListener,OnAllInterstatitialLoadedStatusListener {

    /**
     * Context given at construction; it is used for every config loader, tracking request and
     * cache controller this unit creates.
     */
    private Context context;

    /**
     * Delay before the posted cache check runs: 60 * 5 * 1000 = 300000 ms, which is five minutes.
     */
    public static final long CHECK_CACHE_TIME = 60 * 5 * 1000;


    /**
     * Stays null until a config response has been received, so every entry point guards on it
     * before touching the cache.
     */
    private InterstitialCache cacheController;

    /**
     * Optional app-side listener; each event reaches it only after this class has done its own
     * reporting and cache work.
     */
    @Nullable
    private TradPlusInterstitial.InterstitialAdListener interstitialAdListener;
    /**
     * Optional receiver for the cache's "all sources loaded" status, forwarded from onLoadStatus.
     */
    private OnAllInterstatitialLoadedStatusListener allLoadedStatusListener;
    /**
     * Last known readiness. It is returned unchanged when isReady is throttled or the cache is
     * absent, and it is set true directly by onInterstitialLoaded.
     */
    private boolean ready;
    /**
     * Time of the last real readiness check. It starts at 0, so the first isReady call always
     * performs a real check.
     */
    private long lastReadyCheckTime;
    /**
     * Created when an ad is shown, so its creation time marks the start of display;
     * onInterstitialDismissed measures play time from it.
     */
    private VideoCloseRequest videoCloseRequest;
    /**
     * True until the first successful load has been reported once for this instance through
     * loadFirstNetworkAd.
     */
    private boolean firstNetworkAd;
    /**
     * Held from a fresh load request until the cache reports a data update in onDataUpdate. While
     * held, further load calls only start loading under their new request id.
     */
    private RustableLock loadLock;
    /**
     * Id of the most recent load call. The bidder-source cleanup in isReady, show and
     * removeTimeoutPayload uses it.
     */
    private String requestId;
    private AutoLoadManager autoLoadManager;
    private CanLoadListener canLoadListener;
    /**
     * Construction time. getSceneElapsedTime measures each scene's first entry from it.
     */
    private long startTime;
    /**
     * Records that the empty scene id has already reported its elapsed time, because empty ids
     * cannot be tracked per scene bean.
     */
    private boolean emptySceneCalled;
    /**
     * Timing request created for each fresh load under the lock. Its creation time is the start of
     * the first-network-ad load measurement.
     */
    private LoadFirstNetworkAd loadFirstNetworkAd;

    /**
     * Created on the constructing thread, which the constructor requires to be the main thread, so
     * posted checks run on the UI thread.
     */
    private Handler handler = new Handler();

    public Handler getHandler() {
        return handler;
    }

    public InterstitialCache getTradPlusCacheController() {
        return cacheController;
    }

    /**
     * Posts a single cache check five minutes after construction. onDestroy cancels it together
     * with all other callbacks on the handler.
     */
    private void scheduleCacheCheck() {
        if (handler == null) {
            return;
        }

        handler.postDelayed(new TpInterstitialRunnable(this), CHECK_CACHE_TIME);
    }

    public TradPlusInterstitialExt(@NonNull Context context, @NonNull String adUnitId) {
        this(context, adUnitId, false);
    }


    /**
     * Constructs the unit on the main thread only; any other thread gets a RuntimeException.
     * Auto-load is switched off when the given context is the application context, even if the
     * caller asked for it. The auto-load callbacks call back into load: onAutoLoad skips the call
     * while a load is already in progress, but onReload always calls load.
     */
    public TradPlusInterstitialExt(@NonNull Context context, @NonNull String adUnitId, @NonNull Boolean autoLoad) {
        super(adUnitId);
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw new RuntimeException( TradPlusErrorCode.ONNOUITHREAD.toString());
        }
        this.context = context;
        loadLock = new RustableLock();
        // Configures the lock with a 15000 ms expiry, which is 15 seconds.
        loadLock.setLockExpireTime(15000L);
        firstNetworkAd = true;
        Log.i("requestId","isFirstNetworkAd: "+ firstNetworkAd);
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.OPEN_AUTOLOAD,autoLoad.booleanValue());
        TPContextUtils tpContextUtils = TPContextUtils.getInstance(context);
        // Auto-load is only honoured for a non-application context, so passing the application
        // context always results in manual loading.
        boolean isEqual = tpContextUtils.compareContextWithApplication(context);
        if(isEqual) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.IS_APPLICATION_CONTEXT);
            if(autoLoad){
                CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.RESET_AUTOLOAD);
                autoLoad = false;
            }
        }
        autoLoadManager = new AutoLoadManager(autoLoad, new AutoLoadManager.AutoLoadCallback() {
            @Override
            public void onAutoLoad() {
                // Guards against overlapping loads when auto-load fires while one is already
                // running.
                if(!autoLoadManager.isLoading()) {
                    load();
                }
            }

            @Override
            public void onReload() {
               load();
            }

            @Override
            public void onAutoLoadStopped() {

            }

        });
        // Start point for the scene elapsed-time values reported by entryAdScenario.
        startTime = System.currentTimeMillis();
        scheduleCacheCheck();
    }

    /**
     * Must be set before the config arrives to take effect, because the listener is handed to the
     * InterstitialCache only when initCacheController builds it.
     */
    public void setCanLoadListener(CanLoadListener canLoadListener) {
        this.canLoadListener = canLoadListener;
    }

    @Override
    public void initUnitId() {

        ConfigLoader tpConfigLoader = new ConfigLoader(context, mAdUnitId);
        tpConfigLoader.setOnConfigListener(new OnConfigListener() {
            @Override
            public void onSuccess(ConfigResponse configResponse) {
                if (configResponse != null) {
                    mConfigResponse = configResponse;
                    initCacheController();
                    refreshExpiredConfig();
                    autoLoadManager.checkAutoLoad();

                } else {
                    noConfigError();

                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                noConfigError();


            }
        });
        tpConfigLoader.loadConfig(true);
    }


    @Deprecated
    public void loadConfig() {
        ConfigLoader tpConfigLoader = new ConfigLoader(context, mAdUnitId);
        tpConfigLoader.setOnConfigListener(new OnConfigListener() {
            @Override
            public void onSuccess(ConfigResponse configResponse) {
                if (configResponse != null) {
                    mConfigResponse = configResponse;
                    initCacheController();
                    refreshExpiredConfig();
                    autoLoadManager.checkAutoLoad();

                } else {
                    noConfigError();
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                noConfigError();

            }
        });
        tpConfigLoader.loadConfig(true);
    }


    /**
     * Requests interstitial ads for this unit. This method is asynchronous;
     * the listener is notified when an ad has loaded or failed.
     */

    @Override
    public void load() {
        // Loading is impossible before config arrives, so an early call is silently ignored rather
        // than queued.
        if(cacheController == null) {
            return;
        }

        // With auto-load on, the manager decides whether a load may start; with it off, every call
        // goes ahead.
        if(autoLoadManager.isAutoLoadEnabled()&&!autoLoadManager.canLoad()) {
            return;
        }
        autoLoadManager.onLoadStarted();
        // Each load call gets a new UUID. Tracking events, bidder cleanup and the load status the
        // cache reports back are all keyed by it.
        requestId = UUID.randomUUID().toString();
        Log.i("requestId","TradPlusEXT: requestId = " + requestId);
        boolean isConfigLoaded = checkConfigLoaded(requestId);
        if(isConfigLoaded) {
            SendMessageUtil.getInstance().sendLoadAdStart(context, mAdUnitId, requestId);
            // The first caller gets the lock and starts a full request with a new first-network-ad
            // timer. Later callers, until onDataUpdate releases the lock, only add their request
            // id to the ongoing load.
            if(loadLock.tryLock()) {
                loadFirstNetworkAd = new LoadFirstNetworkAd(context,PushMessageUtils.PushStatus.EV_LOAD_FIRST_NETWORK_AD.getValue());
                cacheController.requestLoad(mConfigResponse, requestId);
                CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_ACTION, mAdUnitId);
            } else {
                cacheController.startLoading(mConfigResponse, requestId);
                CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.ISLOADING, " unitid = " + mAdUnitId);
            }
        }
    }

    /**
     * Returns null when config has not arrived; otherwise returns the scene list from the config.
     */
    public List<ConfigResponse.ScencesBean> getSceneIdList() {
        if(mConfigResponse == null) {
            return null;
        }
        return mConfigResponse.getScences();
    }


    @Override
    public void onLoadAction(String action,String requestId) {
        LoadRequest vr = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
        vr.setLuid(mAdUnitId);
        vr.setRequestId(requestId);
        if(TextUtils.equals("7",action)) {
            LogUtil.show("Can't load an ad because there is no network connectivity.");
            vr.setEc("7");

        } else if(TextUtils.equals("8",action)) {
            vr.setEc("8");
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_ADFULL, mAdUnitId);

        } else if(TextUtils.equals("4",action)) {
            vr.setEc("4");
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_FREQUENCYLIMIT, mAdUnitId);

        } else if(TextUtils.equals("9",action)) {
            vr.setEc("9");
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_NOTHING, mAdUnitId);


        } else {
            vr.setEc("1");
        }
        PushCenter.getInstance().sendMessageToCenter(context, vr, TradPlusDataConstants.CACHETRADPLUSTYPE);

    }

    /**
     * @return true if an ad is ready when the user enters the ad scenario
     */
    @Override
    public boolean entryAdScenario() {
        // Uses the empty scenario id, which is tracked by a single flag rather than per scene.
        return entryAdScenario("");
    }


    /**
     * @return true if an ad is ready when the user enters the ad scenario
     * @param tpAdScenarioId
     */
    @Override
    public boolean entryAdScenario(String tpAdScenarioId) {
        if(cacheController == null) {
            return false;
        }
        Log.i("adSceneId", "entryAdScenario: "+tpAdScenarioId);
        logSceneIdMatch(tpAdScenarioId);
        TradPlusInterstitial interstitial = cacheController.getAnyReadyInterstitial();
        ReadyRequest readyRequest = new ReadyRequest(context, PushMessageUtils.PushStatus.EV_CONFIRM_USER_IS_VIEW_AD.getValue());
        String duration = getSceneElapsedTime(tpAdScenarioId);
        readyRequest.setLuid(mAdUnitId);
        readyRequest.setLt(duration);
        if(!TextUtils.isEmpty(tpAdScenarioId)) {
            readyRequest.setScid(tpAdScenarioId);
        }
        boolean isReady = false;
        if(interstitial == null) {
            readyRequest.setIar("1");
        } else {
            readyRequest.setIar("2");
            readyRequest.setApid(interstitial.getInterstitialView().getAdViewController().getAdSourcePid());
            readyRequest.setAs(interstitial.getInterstitialView().getAdViewController().getAdSourceId());
            readyRequest.setAsu(interstitial.getInterstitialView().getAdViewController().getAdSourcePlacementId());
            isReady = true;
        }
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.CONFIRM_UH_VIEW_AD, mAdUnitId +":ready:"+isReady);

        PushCenter.getInstance().sendMessageToCenter(context, readyRequest, TradPlusDataConstants.CACHETRADPLUSTYPE);
        return isReady;
    }

    /**
     * Returns the milliseconds since construction the first time a scenario is entered, and ""
     * afterwards or when the config has no scenes. For example, with construction at 10000 ms and
     * a first entry into scene "a" at 13500 ms, the result is "3500"; the bean is then marked as
     * called, so a second entry returns "". An id that is not in the config never matches and also
     * returns "".
     */
    private String getSceneElapsedTime(String tpAdScenarioId) {
        if(mConfigResponse == null) {
            return "";
        }
        if(mConfigResponse.getScences() == null) {
            return "";
        }
        if(mConfigResponse.getScences().size() == 0) {
            return "";
        }

        if (!TextUtils.isEmpty(tpAdScenarioId)) {
            for (int j = 0; j < mConfigResponse.getScences().size(); j++) {
                // Matching requires both the same uuid and that the scene has not been marked
                // called yet; marking it means the value is reported only once.
                if (TextUtils.equals(mConfigResponse.getScences().get(j).getUuid(), tpAdScenarioId) && !mConfigResponse.getScences().get(j).isCall()) {
                    mConfigResponse.getScences().get(j).setCall(true);
                    return Math.abs(System.currentTimeMillis() - startTime) + "";

                }
            }
        } else {
            if (!emptySceneCalled) {
                emptySceneCalled = true;
                return Math.abs(System.currentTimeMillis() - startTime) + "";

            }
        }
        return "";

    }

    /**
     * Limits real readiness checks to one per second. Calls at 0 ms and 400 ms give one check, and
     * the second returns the cached flag; a call at 1200 ms checks again. Math.abs makes a clock
     * moving backwards by a second or more also count as due.
     */
    private boolean shouldCheckReady() {
        long millis = System.currentTimeMillis();
        long diff = Math.abs(lastReadyCheckTime - millis);
        if (diff >= 1000L) {
            lastReadyCheckTime = millis;
            return true;
        }
        return false;
    }

    /**
     * Assumes the config and cache controller already exist, because it calls the cache directly.
     */
    public void removeTimeoutPayload() {
        cacheController.removeBidderSources(mConfigResponse,requestId);
    }

    /**
     * @return True if the underlying adapter is ready to show.
     */
    @Override
    public boolean isReady() {
        if (cacheController == null) {
            return ready;
        }

        if (!shouldCheckReady()) {
            return ready;
        }
        cacheController.removeBidderSources(mConfigResponse,requestId);
        TradPlusInterstitial interstitial = cacheController.getReadyInterstitial();
        ReadyRequest readyRequest = new ReadyRequest(context, PushMessageUtils.PushStatus.EV_IS_READY.getValue());
        readyRequest.setLuid(mAdUnitId);
        if (interstitial == null) {
            readyRequest.setIar("1");
            autoLoadManager.checkAutoLoad();

            ready = false;
        } else {
            readyRequest.setIar("2");
            readyRequest.setAs(interstitial.getInterstitialView().getAdViewController().getAdSourceId());
            readyRequest.setAsu(interstitial.getInterstitialView().getAdViewController().getAdSourcePlacementId());
            readyRequest.setApid(interstitial.getInterstitialView().getAdViewController().getAdSourcePid());
            readyRequest.setRequestId(interstitial.getRequestId());
            ready = true;
        }
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.ISREADY_ACTION, mAdUnitId + " " + ready);

        PushCenter.getInstance().sendMessageToCenter(context, readyRequest, TradPlusDataConstants.CACHETRADPLUSTYPE);

        return ready;
    }

    /*
        用于聚合网络之前都加载完成
     */
    @Override
    public boolean isAllReady() {
        if(cacheController == null) {
            return false;
        }
        return cacheController.isAllReady();
    }


    /**
     * @param adSceneId the ad scenario id, may be empty
     * @return true if an ad was shown, false if none was available
     */

    public boolean show(String adSceneId) {
        boolean isShown = false;
        if(cacheController == null) {
            return isShown;
        }
        Log.i("adSceneId", "show: "+adSceneId);
        logSceneIdMatch(adSceneId);
        cacheController.removeBidderSources(mConfigResponse,requestId);
        boolean isUnderFrequency = FrequencyUtils.getInstance().needFrequencyShow(context, mAdUnitId, TradPlusDataConstants.CACHETRADPLUSTYPE);
        if (isUnderFrequency) {
            // Takes the ad out of the cache for this scene, unlike the peek used by
            // entryAdScenario and isReady.
            TradPlusInterstitial interstitial = cacheController.takeReadyInterstitial(adSceneId);
            if (interstitial == null) {
                SendMessageUtil.getInstance().sendShowAdStart(context, mAdUnitId, "", "", adSceneId, 0, "");
                SendMessageUtil.getInstance().sendShowAd(context, mAdUnitId, "", "", "5", adSceneId, 0, "");
                autoLoadManager.checkAutoLoad();

            } else {
                String showRequestId = interstitial.getRequestId();
                int showCount = FrequencyUtils.getInstance().getFrequencyShowCount(context, mAdUnitId, TradPlusDataConstants.CACHETRADPLUSTYPE);
                FrequencyUtils.getInstance().saveFrequencyShowCount(context, ++showCount, mAdUnitId, TradPlusDataConstants.CACHETRADPLUSTYPE);
                SendMessageUtil.getInstance().sendShowAdStart(context, mAdUnitId,
                        interstitial.getInterstitialView().getAdViewController().getAdSourceId(), interstitial.getAdSourcePlacementId(),
                        adSceneId, Integer.parseInt(interstitial.getAdSourcePId()), showRequestId);
                SendMessageUtil.getInstance().sendShowAd(context, getAdUnitId(),
                        interstitial.getInterstitialView().getAdViewController().getAdSourceId(), interstitial.getInterstitialView().getAdViewController().getAdSourcePlacementId(),
                        "1", interstitial.getAdSceneId(), interstitial.getInterstitialView().getAdViewController().getAdSourcePid(), interstitial.getRequestId());
                interstitial.show();
                isShown = true;
            }
        } else {
            SendMessageUtil.getInstance().sendShowAdStart(context, mAdUnitId, "", "", adSceneId, 0, "");
            SendMessageUtil.getInstance().sendShowAd(context, mAdUnitId, "", "", "4", adSceneId, 0, "");
        }
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.SHOW_ACTION, mAdUnitId + " isShow = " + isShown);
        return isShown;
    }

    /**
     * Only logs when a non-empty scene id is absent from the configured scenes; it never rejects
     * the id, and show or entry goes ahead anyway. It reads the scene list from the config without
     * a null check of its own.
     */
    private void logSceneIdMatch(String adSceneId) {
        if(!TextUtils.isEmpty(adSceneId)){
            List<ConfigResponse.ScencesBean> scences = mConfigResponse.getScences();
            if(scences == null) {
                return ;
            }
            if(scences.size() == 0) {
                return;
            }
            Log.i("adSceneId", "isUnitIdMatchAdSId size: "+scences.size()+":data:"+scences.toString());
            boolean contains = false;
            for(ConfigResponse.ScencesBean scBean : scences) {
                if(scBean.getUuid().equals(adSceneId)) {
                    contains = true;
                }
            }
            if(!contains) {
                CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.UNITYID_MATCH_ADSOURCEID, adSceneId);
            }
        }
    }

    @Override
    public boolean show() {
        return show("");
    }

    @Override
    public void onResume() {
        // Passes the resume event to the cache, which handles ads that have already been shown.
        if(cacheController != null) {
            cacheController.dismissShownOnResume();
        }

    }

    @Override
    public void onDestroy() {
        if(cacheController != null) {
            cacheController.dismissOnDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * @param interstitialAdListener the listener notified of this unit's interstitial events
     */
    public void setInterstitialAdListener(@Nullable TradPlusInterstitial.InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void setOnAllInterstatitialLoadedStatusListener(OnAllInterstatitialLoadedStatusListener listener) {
        allLoadedStatusListener = listener;
    }
    private void initCacheController() {
        // Builds a new cache on each call and registers this object as all four of its listeners
        // before giving it the config. Because the listeners are set first, callbacks the cache
        // might fire while handling updateConfig still reach this object.
        cacheController = new InterstitialCache(context, mAdUnitId,canLoadListener);
        cacheController.setInterstitialAdListener(this);
        cacheController.setAllLoadedListener(this);
        cacheController.setDataUpdateListener(this);
        cacheController.setLoadActionListener(this);
        cacheController.updateConfig(mConfigResponse);
    }


    /**
     * Reports NO_CONFIG through a newly made interstitial, because no cached ad exists when config
     * fails.
     */
    public void noConfigError() {
        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialFailed(new TradPlusInterstitial(context, mAdUnitId), TradPlusErrorCode.NO_CONFIG);
        }
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.UNITID_INIT_FAILED, mAdUnitId);

    }



    /**
     * Called only from onDataUpdate; after this call the next load makes a fresh request instead
     * of joining the ongoing one.
     */
    private void unlockLoad(){
        loadLock.unlock();
    }

    /**
     * Returns true when config is present. Otherwise it starts an asynchronous fetch and returns
     * false, so the current load call does nothing further. This fetch builds the cache but does
     * not check auto-load, and on failure it also reports a load failure for the given requestId.
     */
    private boolean checkConfigLoaded(String requestId) {
        boolean ishasConfig = true;
        if(mConfigResponse == null){
            ishasConfig = false;
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_CONFIG, mAdUnitId);
            ConfigLoader tpConfigLoader = new ConfigLoader(context, mAdUnitId);
            tpConfigLoader.setOnConfigListener(new OnConfigListener() {
                @Override
                public void onSuccess(ConfigResponse configResponse) {
                    if (configResponse != null) {
                        mConfigResponse = configResponse;
                        initCacheController();
                        refreshExpiredConfig();
                    } else {
                        noConfigError();
                        SendMessageUtil.getInstance().sendLoadAdFailed(context,mAdUnitId,requestId);
                    }
                }

                @Override
                public void onFailed(VolleyError volleyError) {
                    noConfigError();
                    SendMessageUtil.getInstance().sendLoadAdFailed(context,mAdUnitId,requestId);

                }
            });
            tpConfigLoader.loadConfig(true);

        }
        return ishasConfig;
    }

    /**
     * Requires a non-null config. When the stored config has expired, a separate loader refreshes
     * it in the background, and the current config keeps being used meanwhile.
     */
    private void refreshExpiredConfig() {
        boolean refreshExpires = ConfigLoader.isExpired(mConfigResponse.getCreateTime(),
                mConfigResponse.getExpires());
        if (refreshExpires) {
            ConfigLoader tpConfigLoaderRefresh = new ConfigLoader(context, mAdUnitId);
            tpConfigLoaderRefresh.refreshConfig();
        }
    }

    /**
     * TradPlusInterstitialListener implementation
     */

    @Override
    public void onInterstitialLoad(TradPlusInterstitial interstitial) {
        String nurl = interstitial.getBiddingPayload().getNurl();
        if(TextUtils.isEmpty(nurl)) {
            SendMessageUtil.getInstance().sendBiddingWinNotification(context,mAdUnitId,
                    "2",interstitial.getWaterfallBean(),interstitial.getRequestId());
            BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());

        } else {
            nurl = BiddingUtils.replaceBiddingUrl(nurl,"0",interstitial.getBiddingPayload().getPrice());
            NotificationRequest.NotificationListener notificationListener = new NotificationRequest.NotificationListener() {
                @Override
                public void onResponse(@NonNull StatusResponse response) {
                    SendMessageUtil.getInstance().sendBiddingWinNotification(context,mAdUnitId,
                            "1",interstitial.getWaterfallBean(),interstitial.getRequestId());
                    BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    SendMessageUtil.getInstance().sendBiddingWinNotification(context,mAdUnitId,
                            TPErrorStatus.getErrorCode(error),interstitial.getWaterfallBean(),interstitial.getRequestId());
                    BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());
                }
            };
            BiddingRequestSender.getInstance().sendNotification(context,nurl,notificationListener,interstitial.getAdSourcePId());
        }

    }

    @Override
    public void onInterstitialLoaded(TradPlusInterstitial interstitial)
    {
        // Set before anything else, so isReady returns true even while the next one-second
        // throttle window is still running.
        ready = true;
        if(interstitial != null){
            if(interstitial.getInterstitialView() != null) {
                if(interstitial.getInterstitialView().getAdViewController() != null) {
                    CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_NETWORK_SUCCESS, interstitial.getInterstitialView().getAdViewController().getChannelName() + "  " + mAdUnitId);
                }
            }
        }

        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialLoaded(interstitial);
            Log.i("requestId","isFirstNetworkAd: "+ firstNetworkAd);
            // Reports the first successful load of this instance once, timed from the
            // loadFirstNetworkAd created by the fresh load. It runs only when an app listener is
            // set, so without one the flag stays true.
            if(firstNetworkAd) {
                long loadTime = RequestUtils.getInstance().countRuntime(loadFirstNetworkAd.getCreateTime());
                loadFirstNetworkAd.setLuid(mAdUnitId);
                loadFirstNetworkAd.setAsu(interstitial.getAdSourcePlacementId());
                loadFirstNetworkAd.setLt(loadTime+"");
                loadFirstNetworkAd.setRequestId(interstitial.getRequestId());
                loadFirstNetworkAd.setApid(interstitial.getInterstitialView().getAdViewController().getAdSourcePid());
                loadFirstNetworkAd.setAs(interstitial.getInterstitialView().getAdViewController().getAdSourceId());
                PushCenter.getInstance().sendMessageToCenter(context, loadFirstNetworkAd, TradPlusDataConstants.CACHETRADPLUSTYPE);
                firstNetworkAd = false;
            }
        }
        // Tells the cache which request this ad belonged to, so it can report overall load status
        // through onLoadStatus.
        cacheController.notifyLoadStatus(mConfigResponse,interstitial.getRequestId());

        autoLoadManager.onAdLoaded();


    }

    /**
     * NO_CONFIG failures keep their cache slot, because no cached ad was involved; every other
     * error releases it. NOTHING failures skip the status report and refill; all others report and
     * refill. For example, NOTHING gives a release only, while NO_CONFIG gives a status report and
     * a refill without a release.
     */
    private void handleLoadFailure(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode, String requestId) {
        if (errorCode != TradPlusErrorCode.NO_CONFIG) {
            cacheController.releaseInterstitial(interstitial, -1);
        }
        if(errorCode != TradPlusErrorCode.NOTHING) {
            cacheController.notifyLoadStatus(mConfigResponse, interstitial.getRequestId());
            cacheController.refill(mConfigResponse, requestId);
        }
    }

    @Override
    public void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode) {
        if(interstitial != null) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_NETWORK_FAILED, interstitial.getChannelName() + "  " + mAdUnitId);
        } else {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_NETWORK_FAILED);
        }
        String requestId = interstitial.getRequestId();
        if (errorCode != TradPlusErrorCode.SHOW_FAILED) {
            if(interstitial.getBiddingPayload() != null) {
                String nurl = interstitial.getBiddingPayload().getLurl();
                if(TextUtils.isEmpty(nurl)) {
                    SendMessageUtil.getInstance().sendBiddingLossNotification(context,mAdUnitId,
                            "2","1",interstitial.getWaterfallBean(),interstitial.getRequestId());
                    BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());
                    handleLoadFailure(interstitial, errorCode, requestId);

                } else {
                    // Same URL filling as for wins, but with marker "1" for a loss.
                    nurl = BiddingUtils.replaceBiddingUrl(nurl,"1",interstitial.getBiddingPayload().getPrice());
                    NotificationRequest.NotificationListener notificationListener = new NotificationRequest.NotificationListener() {
                        @Override
                        public void onResponse(@NonNull StatusResponse response) {
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context,mAdUnitId,
                                    "1","1",interstitial.getWaterfallBean(),interstitial.getRequestId());
                            BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());
                            handleLoadFailure(interstitial, errorCode, requestId);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context,mAdUnitId,
                                    TPErrorStatus.getErrorCode(error),"1",interstitial.getWaterfallBean(),interstitial.getRequestId());
                            BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());
                            handleLoadFailure(interstitial, errorCode, requestId);

                        }
                    };
                    BiddingRequestSender.getInstance().sendNotification(context,nurl,notificationListener,interstitial.getAdSourcePId());

                }

            } else {
                handleLoadFailure(interstitial, errorCode, requestId);
            }

        } else {
            SendMessageUtil.getInstance().sendAdVideoStart(context,mAdUnitId,interstitial.getInterstitialView().getAdViewController().getAdSourceId(),
                    interstitial.getAdSourcePlacementId(),"14",interstitial.getAdSceneId(),Integer.parseInt(interstitial.getAdSourcePId()),interstitial.getEcpm(),
                    interstitial.getRequestId());
            cacheController.releaseInterstitial(interstitial, -1);

        }
        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialFailed(interstitial, errorCode);
        }

    }

    @Override
    public void onInterstitialShown(TradPlusInterstitial interstitial) {
        if(interstitial != null) {
            if(interstitial.getInterstitialView() != null) {
                CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.SHOW_NETWORK, interstitial.getInterstitialView().getAdViewController().getChannelName() + "  " + mAdUnitId);
            }
        }

        if(interstitial.getBiddingPayload() != null) {
            String nurl = interstitial.getBiddingPayload().getImpurl();
            if(TextUtils.isEmpty(nurl)) {
                SendMessageUtil.getInstance().sendBiddingImpNotification(context,mAdUnitId,
                        "2",interstitial.getWaterfallBean(),interstitial.getRequestId());
                BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());
            } else {
                nurl = BiddingUtils.replaceBiddingUrl(nurl,"0",interstitial.getBiddingPayload().getPrice());
                NotificationRequest.NotificationListener notificationListener = new NotificationRequest.NotificationListener() {
                    @Override
                    public void onResponse(@NonNull StatusResponse response) {
                        SendMessageUtil.getInstance().sendBiddingImpNotification(context,mAdUnitId,
                                "1",interstitial.getWaterfallBean(),interstitial.getRequestId());
                        BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SendMessageUtil.getInstance().sendBiddingImpNotification(context,mAdUnitId,
                                TPErrorStatus.getErrorCode(error),interstitial.getWaterfallBean(),interstitial.getRequestId());
                        BiddingUtils.resetConfigBiddingDataFromAdSourcePid(mConfigResponse,interstitial.getAdSourcePId());

                    }
                };
                BiddingRequestSender.getInstance().sendNotification(context,nurl,notificationListener,interstitial.getAdSourcePId());
            }

        }

        SendMessageUtil.getInstance().sendAdVideoStart(context,mAdUnitId,interstitial.getInterstitialView().getAdViewController().getAdSourceId(),
                interstitial.getAdSourcePlacementId(),"1",interstitial.getAdSceneId(),Integer.parseInt(interstitial.getAdSourcePId()),interstitial.getEcpm(),
                interstitial.getRequestId());
        videoCloseRequest = new VideoCloseRequest(context, PushMessageUtils.PushStatus.EV_AD_VIDEO_CLOSE.getValue());
        // The scene id is only set when present; otherwise the close event carries no scene.
        if(!TextUtils.isEmpty(interstitial.getAdSceneId())) {
            videoCloseRequest.setScid(interstitial.getAdSceneId());
        }
        videoCloseRequest.setLuid(mAdUnitId);

        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialShown(interstitial);
        }

    }

    @Override
    public void onInterstitialClicked(TradPlusInterstitial interstitial) {
        if(interstitial != null) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.CLICK_NETWORK, interstitial.getChannelName() + "  " + mAdUnitId);
            SendMessageUtil.getInstance().sendClickAd(context, mAdUnitId, interstitial.getInterstitialView().getAdViewController().getAdSourceId(),
                    interstitial.getInterstitialView().getAdViewController().getAdSourcePlacementId(), interstitial.getAdSceneId(),
                    interstitial.getInterstitialView().getAdViewController().getAdSourcePid(), interstitial.getRequestId());
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.CLICK_NETWORK, interstitial.getInterstitialView().getAdViewController().getAdSourceId() + "  " + mAdUnitId);
        }
        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialClicked(interstitial);
        }

    }

    @Override
    public void onInterstitialDismissed(TradPlusInterstitial interstitial) {
        if(interstitial != null) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.CLOSED_NETWORK, interstitial.getChannelName() + "  " + mAdUnitId);

        }

        if(videoCloseRequest == null) {
            videoCloseRequest = new VideoCloseRequest(context, PushMessageUtils.PushStatus.EV_AD_VIDEO_CLOSE.getValue());
            if(!TextUtils.isEmpty(interstitial.getAdSceneId())) {
                videoCloseRequest.setScid(interstitial.getAdSceneId());
            }
            videoCloseRequest.setLuid(mAdUnitId);

        }
        videoCloseRequest.setIc("2");
        long pastTime = RequestUtils.getInstance().countRuntime(videoCloseRequest.getCreateTime());
        videoCloseRequest.setTt(pastTime+"");
        videoCloseRequest.setPt(pastTime+"");
        videoCloseRequest.setPr("1.0");
        videoCloseRequest.setRequestId(interstitial.getRequestId());
        videoCloseRequest.setAs(interstitial.getInterstitialView().getAdViewController().getAdSourceId());
        videoCloseRequest.setAsu(interstitial.getInterstitialView().getAdViewController().getAdSourcePlacementId());
        videoCloseRequest.setApid(interstitial.getInterstitialView().getAdViewController().getAdSourcePid());
        PushCenter.getInstance().sendMessageToCenter(context, videoCloseRequest, TradPlusDataConstants.CACHETRADPLUSTYPE);
        if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialDismissed(interstitial);
        }
        autoLoadManager.checkAutoLoad();

    }

    @Override
    public void onInterstitialRewarded(TradPlusInterstitial interstitial, String rs, int c) {
        String adType = getAdType();
        if(TradPlusInterstitialConstants.isRewardType(adType) || TradPlusInterstitialConstants.isOfferwallType(adType)) {
            SendMessageUtil.getInstance().sendRewardVideo(context,mAdUnitId,"1",
                    interstitial.getRequestId(),interstitial.getInterstitialView().getAdViewController().getAdSourceId(),
                    interstitial.getInterstitialView().getAdViewController().getAdSourcePlacementId(),
                    interstitial.getInterstitialView().getAdViewController().getAdSourcePid());

            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.REWARD_ACTION, " unitid = " + mAdUnitId);
            if (interstitialAdListener != null) {
                interstitialAdListener.onInterstitialRewarded(interstitial,rs,c);
            }
        }
    }

    /**
     * Returns "" when config is missing or has no ad type, which matches no reward type.
     */
    private String getAdType() {
        String type = "";
        if (mConfigResponse != null && !TextUtils.isEmpty(mConfigResponse.getAdType())) {
            type = mConfigResponse.getAdType();
        }
        return type;
    }

    /**
     * Returns the cache's debug description, or a fixed failure string when config or the cache is
     * missing.
     */
    public String getTradPlusInterstitialStauts() {
        String status = "config获取失败";
        if(mConfigResponse != null && cacheController != null) {
           status = cacheController.buildDebugInfo(mConfigResponse);
        }
        return status;
    }


    @Override
    public void onLoadStatus(boolean isLoadAll, String req) {
        if(allLoadedStatusListener != null) {
            allLoadedStatusListener.onLoadStatus(isLoadAll,req);
        }
        autoLoadManager.onLoadStatus(isLoadAll);

    }

    @Override
    public void onDataUpdate() {
        unlockLoad();
    }
}
