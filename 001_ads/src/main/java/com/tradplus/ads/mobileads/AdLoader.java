/*
 * Drives one ad load for a view: it checks inputs, gets a config response, optionally runs a
 * bidding round, builds an ordered list of ad sources and hands the head source to the view with a
 * string map of extras. Control flows loadAd, startLoading, requestConfig, onConfigLoaded,
 * startWaterfall, optionally requestBidding, then updateConfig, which picks the adapter class name
 * and calls the view. When the view reports a failure, tryNextAdSource sends a loss notice for any
 * bid payload and either advances to the next source or reports total failure. Both the working
 * list and the cached config are mutable state shared by every step, so the order of these calls
 * matters.
 */
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tradplus.ads.bidding.manager.BiddingRequestSender;
import com.tradplus.ads.bidding.manager.LoadBiddingManager;
import com.tradplus.ads.bidding.request.BiddingRequest;
import com.tradplus.ads.bidding.request.NotificationRequest;
import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.bidding.response.StatusResponse;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.common.AdFormat;
import com.tradplus.ads.common.ClientMetadata;
import com.tradplus.ads.common.FSAdReport;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.common.Preconditions;
import com.tradplus.ads.common.VisibleForTesting;
import com.tradplus.ads.common.util.CustomLogUtils;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.FrequencyUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.common.util.Utils;
import com.tradplus.ads.mobileads.util.TradPlusInterstitialConstants;
import com.tradplus.ads.network.FSAdRequest;
import com.tradplus.ads.network.FSFrequency;
import com.tradplus.ads.network.OnConfigListener;
import com.tradplus.ads.network.TPNetworkError;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.network.util.TPErrorStatus;
import com.tradplus.ads.pushcenter.PushCenter;
import com.tradplus.ads.pushcenter.reqeust.LoadRequest;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;
import com.tradplus.ads.volley.NetworkResponse;
import com.tradplus.ads.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import static com.tradplus.ads.mobileads.util.TradPlusDataConstants.CACHETRADPLUSTYPE;

/**
 * Holds one view's load state; most callbacks run later on network or main-thread callbacks and
 * reach back into the view, which destroy sets to null, so each view call below checks for null
 * first.
 */
public class AdLoader {
    private static final FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
    private static final FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER);
    private static final WeakHashMap<View, Boolean> visibilityMap = new WeakHashMap<>();
    /**
     * Set once in the constructor from Utils.generateUniqueId and only read through getUniqueId.
     */
    private final long uniqueId;
    @Nullable
    private Context context;
    private int cacheNum;
    /**
     * Reset to 1 by loadAd and by updateConfig, and raised by one in handleLoadError only when the
     * error maps to SERVER_ERROR; no shown code reads it, so its effect depends on callers.
     */
    @VisibleForTesting
    int retryCount = 1;
    @Nullable
    protected TradPlusView adView;
    private String placementId;
    private String adsourcePlacementId;
    @Nullable
    private String adUnitId;
    private String customData;
    /**
     * Copied from the config's refresh time in updateConfig and used as a Handler delay, so it is
     * in milliseconds; a value of 0 or less turns off every timed banner reload below.
     */
    @Nullable
    private long refreshDelay;
    private int adWidth;
    private int adHeight;
    private int bannerAdSize;
    private boolean extrasEnabled;
    /**
     * Guards startLoading against a second concurrent load; cancelRequest, which updateConfig and
     * notifyAdFailed both call, clears it, as does tryNextAdSource.
     */
    private boolean loading;
    /**
     * Set on the first loadAdInternal call, even one that stops early, and only read by
     * setEnabled.
     */
    private boolean requested;
    private boolean enabled = true;
    private boolean destroyed;
    /**
     * Holds the enabled value to restore after pauseEnabled, so resumeEnabled returns to the state
     * before the pause rather than always to true.
     */
    private boolean savedEnabled = true;
    private String requestId;
    /**
     * Index into the config waterfall that the interstitial branch of updateConfig reads for
     * logging, so it must be a valid index there or that call throws.
     */
    private int position;
    @Nullable
    private FSAdRequest request;
    private int lastStatus;
    private Location location;
    private Map<String, Object> extras = new HashMap<>();
    private String extraOne;
    private String extraTwo;
    private String extraThree;
    private Handler handler;
    /**
     * Calls loadAdInternal, which skips loadAd's retryCount reset; removeRefreshCallbacks cancels
     * only this runnable, not the anonymous reload runnables posted elsewhere.
     */
    private final Runnable loadRunnable;
    /**
     * Set in updateConfig to the smaller of cacheNum and the working list size, e.g. cacheNum 2
     * with 5 sources gives 2, cacheNum 8 with 3 sources gives 3.
     */
    private Integer loadCount;
    /**
     * The working list of sources for this load; index 0 is always the source being tried, and
     * loadNextFallback advances by removing it, so most getters below report on the head entry.
     */
    private ArrayList<ConfigResponse.WaterfallBean> filteredWaterfall;
    /**
     * Either set by setConfig or filled by the first non-interstitial config request; while it is
     * null getAdType returns an empty string, so isInterstitial is false and requestConfig takes
     * the non-interstitial path.
     */
    @Nullable
    private ConfigResponse config;
    private BiddingUtils biddingUtils;

    public void setConfig(@Nullable ConfigResponse config) {
        this.config = config;
    }

    public ConfigResponse getConfig() {
        return config;
    }


    /**
     * Copies the request id from the view at construction; setRequestId can replace it later, and
     * every event sent below carries the current value.
     */
    public AdLoader(@NonNull final Context context, @NonNull final TradPlusView view) {
        this.context = context;
        this.adView = view;
        requestId = adView.getRequestId();
        lastStatus = -1;
        uniqueId = Utils.generateUniqueId();
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                loadAdInternal();
            }
        };
        // Bound to the main looper, so refresh reloads and setAdContent always touch the view on
        // the UI thread whatever thread the network callbacks arrive on.
        handler = new Handler(Looper.getMainLooper());
        filteredWaterfall = new ArrayList<>();
        biddingUtils = new BiddingUtils();
    }

    /**
     * Only a config with status 0 starts loading. For non-interstitial formats, frequency data and
     * load time are saved before the waterfall starts. Any other status or exception is reported
     * as a load failure.
     */
    private void onConfigLoaded() {
        if (config != null) {
            try {
                if (config == null) {
                    return;
                }
                if (config.getStatus() == 0) {
                    // cacheNum must be set here before startWaterfall, because updateConfig uses
                    // it to size loadCount.
                    cacheNum = config.getCacheNum();
                    onPreload();
                    // Interstitial formats skip saving frequency data here, and updateConfig later
                    // checks the frequency for them without reporting a failure.
                    if (!isInterstitial()) {
                        FrequencyUtils.getInstance().saveFrequency(context, config.getFrequency(), adUnitId, CACHETRADPLUSTYPE);
                        FrequencyUtils.getInstance().saveFrequencyLoadTime(context, adUnitId, CACHETRADPLUSTYPE);
                        startWaterfall();
                    } else {
                        startWaterfall();
                    }

                } else {
                    notifyAdFailed(TradPlusErrorCode.NO_CONFIG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyAdFailed(TradPlusErrorCode.UNSPECIFIED);
            }


        }
    }

    /**
     * Falls back on a stored "flute" preference for this ad unit: if any non-empty value exists
     * the waterfall starts from whatever config this loader already holds, otherwise, or if
     * reading the preference throws, the network error is reported as a load failure.
     */
    private void handleConfigError(VolleyError volleyError) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("flute", Context.MODE_PRIVATE);
            String storedValue = sharedPreferences.getString(adUnitId, "");
            if (storedValue != null && storedValue.length() > 0) {
                startWaterfall();
            } else {
                handleLoadError(volleyError);
            }
        } catch (Exception e) {
            handleLoadError(volleyError);
        }
    }

    /**
     * Returns the first entry whose config placement id equals placementId; entries without a
     * config placement id are matched on their ad source placement id instead. It never returns
     * null: with no match it returns a new empty bean, so callers read default fields.
     */
    public ConfigResponse.WaterfallBean findWaterfallBean(ConfigResponse config) {
        ConfigResponse.WaterfallBean waterfallBean = null;
        for (int i = 0; i < config.getWaterfall().size(); i++) {
            if (config.getWaterfall().get(i).getConfig().getPlacementId() != null) {
                if (config.getWaterfall().get(i).getConfig().getPlacementId().equals(placementId)) {
                    waterfallBean = config.getWaterfall().get(i);
                    break;
                }
            } else {
                // An entry that has a config placement id but does not match is not compared on
                // its ad source placement id; only entries without one reach this check.
                if (!TextUtils.isEmpty(config.getWaterfall().get(i).getAdsource_placement_id())) {
                    if (config.getWaterfall().get(i).getAdsource_placement_id().equals(getAdsourcePlacementId())) {
                        waterfallBean = config.getWaterfall().get(i);
                        break;
                    }
                }
            }
        }
        if (waterfallBean == null)
            waterfallBean = new ConfigResponse.WaterfallBean();
        return waterfallBean;
    }

    public boolean hasBiddingWaterfall(ConfigResponse config) {
        return biddingUtils.hasBiddingWaterfall(config);
    }


    /**
     * Appends every bidding entry to the end of the normal waterfall, so the bidding sort in
     * requestBidding and the payload filter in updateConfig see both lists as one.
     */
    private void mergeBiddingWaterfall() {
        if (!isInterstitial()){
            if (config.getBiddingwaterfall()!=null) {
                for (int i = 0; i < config.getBiddingwaterfall().size(); i++) {
                    config.getWaterfall().add(config.getBiddingwaterfall().get(i));
                }
            }
        }
    }

    /**
     * Every path here ends in exactly one updateConfig call: after a bid response has been sorted
     * in, after a bid error, after a token failure, or at once when no source needs bidding. The
     * waterfall goes on loading even when bidding fails.
     */
    private void requestBidding() {
        BiddingRequest.Listener listener = new BiddingRequest.Listener() {
            @Override
            public void onResponse(BiddingResponse response, ArrayList<ConfigResponse.WaterfallBean> biddingWaterfalls, long startTime) {
                //竞价结束事件
                LoadBiddingManager.getInstance().sendBiddingEndEvent(context, adUnitId, startTime, biddingWaterfalls, response, requestId);
                //单次请求去重各网络payload
                biddingUtils.removeCompareLossPayload(context, adUnitId, requestId, biddingUtils.comparePayloadFromConfig(config, response));
                //排序
                biddingUtils.sortWaterfall(config, response);
                biddingUtils.printConfigs(config);
                updateConfig();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                //结束事件
                LoadBiddingManager.getInstance().sendBiddingEndEvent(context, adUnitId, 0, biddingUtils.needToBiddingWaterfall(config), null, TPErrorStatus.getErrorCode(error), requestId);
                updateConfig();
            }
        };
        // Stale bidder entries for this request are removed before the list of sources to bid is
        // built, so the token and bid requests cover only what remains.
        biddingUtils.removeBidderWaterfall(context, adUnitId, config, requestId);
        // The same list is sent in the bid request and captured by the token callback below, so it
        // must not be rebuilt between the token and bid steps.
        ArrayList<ConfigResponse.WaterfallBean> biddingWaterfalls = biddingUtils.needToBiddingWaterfall(config);
        if (biddingWaterfalls != null && biddingWaterfalls.size() > 0) {
            //获取token
            biddingUtils.getBidderToken(context, biddingWaterfalls, new BiddingUtils.OnBiddingTokenListener() {
                @Override
                public void onBidderToken() {
                    //发送bidding请求
                    LoadBiddingManager.getInstance().loadBiddingDataFromServer(context, adUnitId, biddingUtils.getBidderToken(), getConfig().getBiddingTimeout(), biddingWaterfalls, biddingUtils.getCanUseNetworks(config), requestId, listener);
                }

                @Override
                public void onFailed() {
                    updateConfig();
                }
            });
        } else {
            updateConfig();
        }
    }


    /**
     * Only non-interstitial configs with bidding entries wait for a bid round; interstitial
     * configs and configs without bidding entries go straight to updateConfig.
     */
    private void startWaterfall() {
        if (!isInterstitial()) {
            if (hasBiddingWaterfall(config)) {
                //请求bidding
                requestBidding();
            } else {
                updateConfig();
            }
        } else {
            updateConfig();
        }
    }

    //config请求成功后处理
    @VisibleForTesting
    void updateConfig() {
        // Runs once per load after config and any bidding are done; it rebuilds the working list
        // from scratch, so a second call restarts the waterfall at its first source.
        retryCount = 1;
        refreshDelay = config.getRefreshTime();
        // Clears the loading flag, so from here startLoading accepts a new load even though the
        // adapter load has only just begun.
        cancelRequest();
        filteredWaterfall.clear();

        if (!isInterstitial()) {
            // isFilteredSource is false for every id, so each entry reaches the payload check;
            // header-bidding entries are kept only when bidding left them a payload, other entries
            // are always kept.
            for (int i = 0; i < config.getWaterfall().size(); i++) {//广告源屏蔽国家地区处理。
                if (!isFilteredSource(config.getWaterfall().get(i).getId())) {
                    Log.i("filterCNSource", "loadCustomEvent:T ");
                    //没有payload的bidding广告源过滤掉
                    if (TradPlusInterstitialConstants.isHeaderBiddingType(config.getWaterfall().get(i).getNew_sort_type())) {
                        if (config.getWaterfall().get(i).getPayload() != null) {
                            filteredWaterfall.add(config.getWaterfall().get(i));
                        }
                    } else {
                        filteredWaterfall.add(config.getWaterfall().get(i));
                    }
                }
            }
        } else {
            // Interstitial configs load just one source, the entry matched on placementId or the
            // ad source placement id; if nothing matches, findWaterfallBean's empty bean is added.
            LogUtil.show("tradplus", "position = " + getPosition() + " waterfall = " + config.getWaterfall().get(getPosition()).getName());
            if (!isFilteredSource(findWaterfallBean(config).getId())) {
                filteredWaterfall.add(findWaterfallBean(config));
            }
        }

        // With nothing left to load, the failure is reported to the view and this returns.
        if (filteredWaterfall.size() < 1) {
            notifyAdFailed(TradPlusErrorCode.NOTHING);
            return;
        }
        // Keeps loadCount at the smaller of the two, so a cache size larger than the list cannot
        // ask for more sources than exist.
        if (cacheNum < filteredWaterfall.size()) {
            loadCount = cacheNum;
        } else {
            loadCount = filteredWaterfall.size();
        }
        Map<String, String> localExtras = new HashMap<>();
        if (config.getAdcolonyZ() != null) {
            localExtras.put("adcolonyZ", config.getAdcolonyZ());
        }
        // Extras are built from the head source only: its config bean's fields as a map, then its
        // playback, rendering, direction and id fields as strings, and later the rewarded and size
        // values.
        if (filteredWaterfall != null && filteredWaterfall.get(0) != null) {
            //第一条广告源
            if (filteredWaterfall.get(0).getConfig() != null) {
                Map<String, String> otherExtras = JSONHelper.beanToMap(filteredWaterfall.get(0).getConfig());
                for (String key : otherExtras.keySet()) {
                    localExtras.put(key, otherExtras.get(key));
                }
            }
            ConfigResponse.WaterfallBean bean = filteredWaterfall.get(0);
            localExtras.put("auto_play_video", String.valueOf(bean.getAuto_play_video()));
            localExtras.put("video_mute", String.valueOf(bean.getVideo_mute()));
            localExtras.put("video_max_time", String.valueOf(bean.getVideo_max_time()));
            localExtras.put("is_template_rendering", String.valueOf(bean.getIs_template_rendering()));
            localExtras.put("direction", String.valueOf(bean.getDirection()));
            localExtras.put("adsource_placement_id", bean.getAdsource_placement_id());
            localExtras.put("adsource_Id", bean.getId());
            if (bean.getConfig() != null) {
                localExtras.put("app_signature", bean.getConfig().getApp_signature());
            }

            ConfigResponse.WaterfallBean.ConfigBean configBean = bean.getConfig();
            // The content is passed on as html_data only when it contains this device's
            // advertising id or Android id; otherwise the key is left out and the adapter gets no
            // content.
            if (configBean != null && !TextUtils.isEmpty(configBean.getContent())) {
                ClientMetadata clientMetadata = ClientMetadata.getInstance(context);
                if (configBean.getContent().contains(clientMetadata.getAdvertisingId()) || configBean.getContent().contains(clientMetadata.getAndroidId())) {
                    localExtras.put("html_data", bean.getConfig().getContent());
                }
            }

        }
        // Reads the rewarded info for every ad type, so the config must carry a non-null rewarded
        // info object or this line throws.
        localExtras.put("currencyName", config.getRewardedInfo().getMonetaryName());
        localExtras.put("amount", config.getRewardedInfo().getMonetary() + "");
        if ("banner".equals(config.getAdType())) {
            if (refreshDelay > 0) {
                Log.d("refreshTime", "Load Success refreshTime == " + refreshDelay);
                localExtras.put("refreshTime", String.valueOf(refreshDelay));
            }
        }

        if ("banner".equals(config.getAdType()) || "native".equals(config.getAdType()) || "splash".equals(config.getAdType())) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_START, adUnitId);
            SendMessageUtil.getInstance().sendLoadAdStart(context, adUnitId, requestId);
        }
        putBannerSizeParams(config, filteredWaterfall, localExtras);
        Log.i("AdType", " AdType: " + config.getAdType());
        // Splash and native take the first branch; interstitial, interstitial-video and offerwall
        // take the second; every other type, such as banner, takes the third. The first and third
        // report frequency limits and an empty head source as failures.
        if (TradPlusInterstitialConstants.isSplashType(config.getAdType()) || TradPlusInterstitialConstants.isNativeType(config.getAdType())) {
            // When the frequency check fails, a load event with ec code 4 is sent and the view
            // gets FREQUENCY_LIMITED; no adapter is loaded.
            if (!FrequencyUtils.getInstance().needFrequencyShow(context, adUnitId, CACHETRADPLUSTYPE)) {
                LoadRequest lrEv = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
                lrEv.setLuid(adUnitId);
                lrEv.setEc("4");
                lrEv.setRequestId(requestId);
                PushCenter.getInstance().sendMessageToCenter(context, lrEv, CACHETRADPLUSTYPE);

                if (adView != null) {
                    adView.adFailed(TradPlusErrorCode.FREQUENCY_LIMITED);
                    CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_FREQUENCYLIMIT, adUnitId);

                }

            } else {

                // A head source with id "0" ends the load with NOTHING and ec code 9, instead of
                // looking up an adapter class for it.
                if (filteredWaterfall.get(0).getId().equals("0")) {
                    LoadRequest lrEv = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
                    lrEv.setLuid(adUnitId);
                    lrEv.setRequestId(requestId);
                    lrEv.setEc("9");
                    PushCenter.getInstance().sendMessageToCenter(context, lrEv, CACHETRADPLUSTYPE);
                    if (adView != null) {
                        adView.adFailed(TradPlusErrorCode.NOTHING);
                        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_NOTHING, adUnitId);
                    }


                } else {
                    LoadRequest lrEv = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
                    lrEv.setLuid(adUnitId);
                    lrEv.setRequestId(requestId);
                    lrEv.setEc("1");
                    PushCenter.getInstance().sendMessageToCenter(context, lrEv, CACHETRADPLUSTYPE);
                    CustomLogUtils.getInstance().log("Native: " + adUnitId, CustomLogUtils.TradPlusLog.LOAD_LOADING_ADS);
                    String nativeAdType = null;
                    // Source id 16 on a native ad adds "-ad" to the type unless the view says it
                    // is an express ad; all other sources and all splash ads use getNativeAdType
                    // unchanged.
                    if (filteredWaterfall.get(0).getId().equals("16")) {
                        if (TradPlusInterstitialConstants.isNativeType(config.getAdType())) {
                            if (adView.isTxadnetExpressAd()) {
                                nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType());
                            } else {
                                nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType() + "-ad");
                            }
                        } else {
                            nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType());
                        }
                    } else {
                        nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType());
                    }
                    loadCustomEvent(adView, nativeAdType, localExtras);
                }
            }
        } else {
            // For these three types a failed frequency check does nothing at all here: no event,
            // no failure callback and no adapter load.
            if (config.getAdType().equals("interstitial-video") || config.getAdType().equals("interstitial") ||
                    config.getAdType().equals("offerwall")) {

                if (FrequencyUtils.getInstance().needFrequencyShow(context, adUnitId, CACHETRADPLUSTYPE)) {
                    CustomLogUtils.getInstance().log(getAdName() + " ", CustomLogUtils.TradPlusLog.LOAD_LOADING_ADS);
                    loadCustomEvent(adView, AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getAdFormatType()), localExtras);
                }
            } else {
                if (!FrequencyUtils.getInstance().needFrequencyShow(context, adUnitId, CACHETRADPLUSTYPE)) {
                    LoadRequest lrEv = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
                    lrEv.setLuid(adUnitId);
                    lrEv.setEc("4");
                    lrEv.setRequestId(requestId);
                    PushCenter.getInstance().sendMessageToCenter(context, lrEv, CACHETRADPLUSTYPE);
                    if (adView != null) {
                        adView.adFailed(TradPlusErrorCode.FREQUENCY_LIMITED);
                        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_FREQUENCYLIMIT, adUnitId);

                        // After a frequency limit, a positive refresh delay schedules a full
                        // adView.loadAd after that many milliseconds, so a limited banner retries
                        // on its own.
                        if (refreshDelay > 0 && adView != null) {
                            Log.d("refreshTime", "frequency limited refresh Time : " + refreshDelay);
                            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.REFRESH_TIME, adView.getAdUnitId() + ",Time:" + refreshDelay);
                            // The runnable checks adView when it runs, because destroy may have
                            // nulled it during the delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adView != null) {
                                        adView.loadAd();
                                    }
                                }
                            }, refreshDelay);
                        }
                    }


                } else {

                    if (filteredWaterfall.get(0).getId().equals("0")) {
                        LoadRequest lrEv = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
                        lrEv.setLuid(adUnitId);
                        lrEv.setRequestId(requestId);
                        lrEv.setEc("9");
                        PushCenter.getInstance().sendMessageToCenter(context, lrEv, CACHETRADPLUSTYPE);
                        if (adView != null) {
                            adView.adFailed(TradPlusErrorCode.NOTHING);
                            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_FAILED_NOTHING, adUnitId);
                        }


                    } else {
                        LoadRequest lrEv = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
                        lrEv.setLuid(adUnitId);
                        lrEv.setRequestId(requestId);
                        lrEv.setEc("1");
                        PushCenter.getInstance().sendMessageToCenter(context, lrEv, CACHETRADPLUSTYPE);

                        String nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), config.getAdType());
                        CustomLogUtils.getInstance().log("Banner: " + adUnitId, CustomLogUtils.TradPlusLog.LOAD_LOADING_ADS);
                        loadCustomEvent(adView, nativeAdType, localExtras);
                    }

                }

            }
        }
    }


    /**
     * Logs the id and returns false for every input, so no source is removed at this step.
     */
    private boolean isFilteredSource(String adSourceId) {
        Log.i("filterCNSource", "filterCNSource: " + adSourceId);
        boolean isFiltered = false;
        return isFiltered;
    }

    /**
     * Builds the adapter type for interstitial-style formats from the head source. For example,
     * adType "interstitial" with full_screen_video 1, sigmob_type 0 and ad_format 1 gives
     * "interstitial-fullscreen-interVideo"; sigmob_type 2 with ad_format 2 gives
     * "interstitial-video-image". Without a config it returns an empty string.
     */
    private String getAdFormatType() {
        if (config != null) {
            if (filteredWaterfall != null && filteredWaterfall.get(0) != null) {
                String type = config.getAdType();
                if (filteredWaterfall.get(0).getFull_screen_video() == 1) {
                    type = type + "-fullscreen";
                }
                // A sigmob_type of 1 or 2 replaces the whole type, dropping any "-fullscreen"
                // suffix added above, while the ad_format suffix is still appended after it.
                if (filteredWaterfall.get(0).getSigmob_type() == 1) {
                    type = "interstitial";//sigmob 插屏
                } else if (filteredWaterfall.get(0).getSigmob_type() == 2) {
                    type = "interstitial-video";//sigmob 插屏视频
                }
                if (filteredWaterfall.get(0).getAd_format() == 2) {//插屏大图
                    type = type + "-image";
                } else if (filteredWaterfall.get(0).getAd_format() == 1) {//插屏视频
                    type = type + "-interVideo";
                }
                return type;
            }
        }
        return "";
    }

    /**
     * Picks the first rule that matches, in this order: secType 2 with source id "1" or "33" adds
     * "-banner", secType 3 adds "-draw-list", template rendering 1 or source id "17" adds a
     * "template-" prefix, rendering 2 or source id "19" adds a "render-" prefix. For example,
     * "native" with secType 2 and id "1" becomes "native-banner". Splash types never take a
     * prefix.
     */
    private String getNativeAdType() {

        if (config == null || TextUtils.isEmpty(config.getAdType())) {
            return "";
        }
        String adapterAdType = config.getAdType();
        Log.i("native-banner", "adapterAdType: " + config.getSecType() + "::" + filteredWaterfall.get(0).getId());
        // Needs a non-empty working list and a non-null view, because it reads the head entry here
        // and logs the view's layout names below.
        if (config.getSecType() == 2 && (filteredWaterfall.get(0).getId().equals("1") || filteredWaterfall.get(0).getId().equals("33"))) {
            adapterAdType = config.getAdType() + "-banner";
        } else if (config.getSecType() == 3) {
            adapterAdType = config.getAdType() + "-draw-list";
        } else if (filteredWaterfall.get(0).getIs_template_rendering() == 1) {
            if (!TradPlusInterstitialConstants.isSplashType(adapterAdType)) {
                adapterAdType = "template-" + config.getAdType();
            }
        } else if (filteredWaterfall.get(0).getIs_template_rendering() == 2) {
            if (!TradPlusInterstitialConstants.isSplashType(adapterAdType)) {
                adapterAdType = "render-" + config.getAdType();
            }
        } else if (filteredWaterfall.get(0).getId().equals("17")) {
            if (!TradPlusInterstitialConstants.isSplashType(adapterAdType)) {
                adapterAdType = "template-" + config.getAdType();
            }
        }  else if (filteredWaterfall.get(0).getId().equals("19")) {
            if (!TradPlusInterstitialConstants.isSplashType(adapterAdType)) {
                adapterAdType = "render-" + config.getAdType();
            }
        }
        Log.i("CustomEvent", "CustomEventBannerAdapter adapterAdType: " + adView.getAdLayoutName() + "::" + adView.getAdLayoutNameEx());
        Log.i("native-banner", "adapterAdType: " + adapterAdType);
        return adapterAdType;
    }


    //ConfigRequest request处理
    @VisibleForTesting
    void handleLoadError(VolleyError volleyError) {
        // Only SERVER_ERROR raises retryCount; every error code cancels the request and reaches
        // the view as a failure.
        final TradPlusErrorCode errorCode = getErrorCode(volleyError, context);
        if (errorCode == TradPlusErrorCode.SERVER_ERROR) {
            retryCount++;
        }

        cancelRequest();
        notifyAdFailed(errorCode);
    }

    //调用相应广告的loadCustomEvent方法
    @VisibleForTesting
    void loadCustomEvent(@Nullable final TradPlusView view,
                         @Nullable String eventAdapterName,
                         @NonNull final Map<String, String> localExtras) {
        // A null extras map throws here before the view check, while a destroyed loader with a
        // null view only logs and returns.
        Preconditions.checkNotNull(localExtras);
        if (view == null) {
            LogUtil.show("Can't load an ad in this ad view because it was destroyed.");
            return;
        }
        view.loadCustomEvent(eventAdapterName, localExtras);
    }

    /**
     * @param volleyError The VolleyError to translate.
     * @return An {@link TradPlusErrorCode} that translates the given VolleyError.
     */
    @VisibleForTesting
    @NonNull
    public static TradPlusErrorCode getErrorCode(@NonNull VolleyError volleyError, @Nullable Context context) {
        // A null error maps to UNSPECIFIED even though the parameter is marked non-null.
        if (volleyError == null) {
            return TradPlusErrorCode.UNSPECIFIED;
        }
        NetworkResponse response = volleyError.networkResponse;
        // TPNetworkError is matched first on its reason, so an HTTP status code on such an error
        // is never checked.
        if (volleyError instanceof TPNetworkError) {
            switch (((TPNetworkError) volleyError).getReason()) {
                case WARMING_UP:
                    return TradPlusErrorCode.WARMUP;
                case NO_FILL:
                    return TradPlusErrorCode.NO_FILL;
                default:
                    return TradPlusErrorCode.UNSPECIFIED;
            }
        }

        // Without an HTTP response, the code tells an offline device (NO_CONNECTION) apart from
        // other failures; with a response, status 400 or above, e.g. 404 or 503, gives
        // SERVER_ERROR, and lower codes such as 302 give UNSPECIFIED.
        if (response == null) {
            if (!DeviceUtils.isNetworkAvailable(context)) {
                return TradPlusErrorCode.NO_CONNECTION;
            }
            return TradPlusErrorCode.UNSPECIFIED;
        } else if (volleyError.networkResponse.statusCode >= 400) {
            return TradPlusErrorCode.SERVER_ERROR;
        }

        return TradPlusErrorCode.UNSPECIFIED;
    }

    @Nullable
    public TradPlusView getAdView() {
        return adView;
    }

    /**
     * The public entry point resets retryCount; loadRunnable calls loadAdInternal directly and so
     * keeps the current count.
     */
    public void loadAd() {
        retryCount = 1;
        loadAdInternal();
    }

    /**
     * Each failed check only logs and returns: no failure reaches the view and loading stays
     * false, so a later call can try again.
     */
    private void loadAdInternal() {
        requested = true;
        if (TextUtils.isEmpty(adUnitId)) {
            LogUtil.show("Can't load an ad in this ad view because the ad unit ID is not set. "
                    + "Did you forget to call setAdUnitId()?");
            return;
        }

        if (context == null) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(context)) {
            LogUtil.show("Can't load an ad because there is no network connectivity.");
            return;
        }

        // Native views need both a width and a height set through setAdSize before a load can
        // start; a 0 in either stops it.
        if (adView != null) {
            if (adView.getAdFormat() == AdFormat.NATIVE) {
                if (adWidth == 0 || adHeight == 0) {
                    LogUtil.show("Can't load an ad because there is no adSize.");
                    return;
                }
            }
        }
        startLoading();
    }

    /**
     * The loading flag makes repeated calls during a config or bid request log and return instead
     * of starting a second request.
     */
    void startLoading() {
        if (loading) {
            if (!TextUtils.isEmpty(adUnitId)) {
                LogUtil.show("Already loading an ad for " + adUnitId + ", wait to finish.");
            }
            return;
        }

        // The view is marked not ready before the config request, so it does not treat an earlier
        // ad as ready while this load runs.
        loading = true;
        adView.setFluteViewReady(false);
        requestConfig();
    }


    /**
     * Matches by ad source placement id against the config waterfall, returning the first equal
     * entry or null; the given entry's ad source placement id must be non-null.
     */
    public ConfigResponse.WaterfallBean findMatchingWaterfall(ConfigResponse.WaterfallBean currentWaterfall) {
        for (int i = 0; i < config.getWaterfall().size(); i++) {
            if (currentWaterfall.getAdsource_placement_id().equals(config.getWaterfall().get(i).getAdsource_placement_id())) {
                return config.getWaterfall().get(i);
            }
        }
        return null;
    }

    /**
     * Called after the head source fails. With two or more sources left it returns true and loads
     * the next one, after any loss notice; with one left it returns false and reports total
     * failure. The head source must appear in the config waterfall, because the result of
     * findMatchingWaterfall is used without a null check.
     */
    boolean tryNextAdSource(final TradPlusErrorCode errorCode) {
        loading = false;
        Log.v("TradPlus", "TradPlusErrorCode: " + ((errorCode == null) ? "" : errorCode.toString()));
        if (filteredWaterfall != null && filteredWaterfall.size() > 1) {
            final ConfigResponse.WaterfallBean waterfallBean = findMatchingWaterfall(filteredWaterfall.get(0));
            //发送竞败通知
            if (waterfallBean.getPayload() != null) {
                String lurl = filteredWaterfall.get(0).getPayload().getLurl();
                if (TextUtils.isEmpty(lurl)) {
                    SendMessageUtil.getInstance().sendBiddingLossNotification(context, getAdUnitId(), "3", "1", waterfallBean, requestId);
                    loadNextFallback();
                } else {
                    // The loss URL gets the bid price filled in now, before the payload is cleared
                    // below, because the notification runs after that clearing.
                    String lurl_auction_price = BiddingUtils.replaceBiddingUrl(lurl, "1", waterfallBean.getPayload().getPrice());
                    NotificationRequest.NotificationListener notificationListener = new NotificationRequest.NotificationListener() {
                        @Override
                        public void onResponse(@NonNull StatusResponse response) {
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context, getAdUnitId(), "1", "1", waterfallBean, requestId);
                            //清空bidding数据
                            BiddingUtils.resetConfigBiddingDataFromAdSourcePid(waterfallBean, waterfallBean.getAdsource_placement_id());
                            loadNextFallback();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context, getAdUnitId(), TPErrorStatus.getErrorCode(error), "1", waterfallBean, requestId);
                            //清空bidding数据
                            BiddingUtils.resetConfigBiddingDataFromAdSourcePid(waterfallBean, waterfallBean.getAdsource_placement_id());
                            loadNextFallback();
                        }

                    };
                    BiddingRequestSender.getInstance().sendNotification(context, lurl_auction_price, notificationListener, waterfallBean.getAdsource_placement_id());
                }
                // The payload is cleared right after the notice is sent, not in the callback, so a
                // later bid round does not see it even while the notification is still in flight.
                waterfallBean.setPayload(null);
                waterfallBean.setPayloadTimestamp(0);
            } else {
                loadNextFallback();
            }
        } else {
            // On the last source only non-interstitial formats send a loss notice; interstitial
            // formats go straight to notifyAllFailed.
            if (!isInterstitial()) {
                final ConfigResponse.WaterfallBean waterfallBean = findMatchingWaterfall(filteredWaterfall.get(0));
                if (waterfallBean.getPayload() != null) {
                    String lurl = filteredWaterfall.get(0).getPayload().getLurl();
                    if (TextUtils.isEmpty(lurl)) {
                        SendMessageUtil.getInstance().sendBiddingLossNotification(context, getAdUnitId(), "3", "1", waterfallBean, requestId);
                        notifyAllFailed(errorCode);
                    } else {
                        String lurl_auction_price = BiddingUtils.replaceBiddingUrl(lurl, "1", waterfallBean.getPayload().getPrice());
                        NotificationRequest.NotificationListener notificationListener = new NotificationRequest.NotificationListener() {
                            @Override
                            public void onResponse(@NonNull StatusResponse response) {
                                SendMessageUtil.getInstance().sendBiddingLossNotification(context, getAdUnitId(), "1", "1", waterfallBean, requestId);
                                //清空bidding数据
                                BiddingUtils.resetConfigBiddingDataFromAdSourcePid(waterfallBean, waterfallBean.getAdsource_placement_id());
                                notifyAllFailed(errorCode);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                SendMessageUtil.getInstance().sendBiddingLossNotification(context, getAdUnitId(), TPErrorStatus.getErrorCode(error), "1", waterfallBean, requestId);
                                //清空bidding数据
                                BiddingUtils.resetConfigBiddingDataFromAdSourcePid(waterfallBean, waterfallBean.getAdsource_placement_id());
                                notifyAllFailed(errorCode);
                            }

                        };
                        BiddingRequestSender.getInstance().sendNotification(context, lurl_auction_price, notificationListener, waterfallBean.getAdsource_placement_id());
                    }
                    waterfallBean.setPayload(null);
                    waterfallBean.setPayloadTimestamp(0);
                } else {
                    notifyAllFailed(errorCode);
                }
            } else {
                notifyAllFailed(errorCode);
            }
            // Returns false on every last-source path, even while the loss notification and the
            // final failure report are still pending.
            return false;
        }
        return true;
    }


    /**
     * Reports the failure to the view first, then sends an end event with code "11" for banner,
     * native and splash; requires config to be set.
     */
    private void notifyAllFailed(final TradPlusErrorCode errorCode) {
        notifyAdFailed(errorCode);
        if (adView != null && (config.getAdType().equals("banner") || config.getAdType().equals("native") || config.getAdType().equals("splash"))) {
            SendMessageUtil.getInstance().sendAllLoadNetworkAdEnd(context, adView.getAdUnitId(), "11", requestId);
        }

        // A banner with a positive refresh delay reloads itself through adView.loadAd after that
        // many milliseconds even when all sources failed; other types stop here.
        if ("banner".equals(config.getAdType())) {
            if (refreshDelay > 0) {
                if (adView != null) {
                    Log.d("refreshTime", "All Ads load Fail, refresh time start: " + refreshDelay);
                    CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.REFRESH_TIME, adView.getAdUnitId() + ",Time:" + refreshDelay);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adView != null) {
                                adView.loadAd();
                            }
                        }
                    }, refreshDelay);
                }

            }
        }
    }


    /**
     * Removes the failed head and loads the new head, so the list must hold at least two entries;
     * tryNextAdSource checks that before calling. These extras keep the config bean fields, ids,
     * html_data, rewarded and size values, but not the playback and rendering flags updateConfig
     * adds.
     */
    private void loadNextFallback() {
        filteredWaterfall.remove(0);
        Map<String, String> localExtras = JSONHelper.beanToMap(filteredWaterfall.get(0).getConfig());
        Map<String, String> localExtras_other = new HashMap<>();
        for (String key : localExtras.keySet()) {
            localExtras_other.put(key, localExtras.get(key));
        }
        if (config.getAdcolonyZ() != null) {
            localExtras_other.put("adcolonyZ", config.getAdcolonyZ());
        }
        ConfigResponse.WaterfallBean bean = filteredWaterfall.get(0);
        ConfigResponse.WaterfallBean.ConfigBean configBean = bean.getConfig();
        localExtras_other.put("adsource_placement_id", bean.getAdsource_placement_id());
        localExtras_other.put("adsource_Id", bean.getId());
        if (configBean != null && !TextUtils.isEmpty(configBean.getContent())) {
            ClientMetadata clientMetadata = ClientMetadata.getInstance(context);
            if (configBean.getContent().contains(clientMetadata.getAdvertisingId()) || configBean.getContent().contains(clientMetadata.getAndroidId())) {
                localExtras_other.put("html_data", bean.getConfig().getContent());
            }

        }
        localExtras_other.put("currencyName", config.getRewardedInfo().getMonetaryName());
        localExtras_other.put("amount", config.getRewardedInfo().getMonetary() + "");
        // The banner size keys are rebuilt for the new head because they are keyed by that
        // source's placement id.
        putBannerSizeParams(config, filteredWaterfall, localExtras_other);
        if ("banner".equals(config.getAdType())) {
            if (refreshDelay > 0) {
                Log.d("refreshTime", "load Fail refreshTime  == " + refreshDelay);
                localExtras_other.put("refreshTime", String.valueOf(refreshDelay));
            }
        }
        Log.i("splash", "loadFailUrl getAdType: " + config.getAdType());
        // Uses the same adapter naming as updateConfig, but with no frequency check and no
        // handling of source id "0", since both were done when the waterfall started.
        if (TradPlusInterstitialConstants.isSplashType(config.getAdType()) || TradPlusInterstitialConstants.isNativeType(config.getAdType())) {
            String nativeAdType = "";
            if (filteredWaterfall.get(0).getId().equals("16")) {
                if (TradPlusInterstitialConstants.isNativeType(config.getAdType())) {
                    if (adView.isTxadnetExpressAd()) {
                        nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType());
                    } else {
                        nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType() + "-ad");
                    }
                } else {
                    nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType());
                }
            } else {
                nativeAdType = AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getNativeAdType());
            }
            loadCustomEvent(adView, nativeAdType, localExtras_other);
        } else {
            loadCustomEvent(adView, AdapterClassNames.getClassName(filteredWaterfall.get(0).getName(), getAdFormatType()), localExtras_other);
        }
    }

    /**
     * For banners with a non-zero ad_size, adds keys ending in the head source's placement id,
     * e.g. placement id "p1" with ad_size 2 gives "ad_sizep1" = "2". The head entry must have a
     * config and, with a non-zero ad_size, size info with non-null x and y.
     */
    private void putBannerSizeParams(ConfigResponse config, ArrayList<ConfigResponse.WaterfallBean> filteredWaterfall, Map<String, String> localExtras_other) {
        if ("banner".equals(config.getAdType())) {
            if (filteredWaterfall.get(0).getAd_size() != 0) {
                String placementId = filteredWaterfall.get(0).getConfig().getPlacementId();
                bannerAdSize = filteredWaterfall.get(0).getAd_size();
                localExtras_other.put("ad_size" + placementId, String.valueOf(bannerAdSize));
                Log.d("banner size", "ad_size ==" + bannerAdSize + "，placementID == " + placementId);

                Integer x = filteredWaterfall.get(0).getAd_size_info().getX();
                Integer y = filteredWaterfall.get(0).getAd_size_info().getY();
                // Width and height are added only when both are non-zero; one zero value leaves
                // both out and the adapter keeps only ad_size.
                if (x != 0 && y != 0) {
                    localExtras_other.put("ad_size_info_x" + placementId, String.valueOf(x));
                    localExtras_other.put("ad_size_info_y" + placementId, String.valueOf(y));
                    Log.d("banner size_info", "width ==" + x + " , height ==" + y + "，placementID == " + placementId);
                }
            }
        }
    }

    /**
     * Clears the loading flag even when there is no request to cancel; the request is then set to
     * null so a later cancel does nothing.
     */
    void cancelRequest() {
        loading = false;
        if (request != null) {
            if (!request.isCanceled()) {
                request.cancel();
            }
            request = null;
        }
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Besides storing the id, copies any frequency record saved for it in the "frequency"
     * preferences into the shared frequency cache, parsing and re-serializing it; any exception is
     * swallowed, so the id is set even if that copy fails.
     */
    public void setAdUnitId(@NonNull String adUnitId) {
        this.adUnitId = adUnitId;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("frequency", Context.MODE_PRIVATE);
            LruCache frequencyMap = TradPlus.getFrequencyCache();
            String storedValue = sharedPreferences.getString(this.adUnitId, "");
            if (storedValue != null && storedValue.length() > 0) {
                if (frequencyMap != null) {
                    FSFrequency frequency = JSONHelper.parseObject(storedValue, FSFrequency.class);
                    frequencyMap.put(this.adUnitId, JSONHelper.toJSON(frequency));
                }
            }
        } catch (Exception e) {

        }
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public String getAdType() {
        if (config == null)
            return "";
        return config.getAdType();
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public void setExtraInfo(String extraOne, String extraTwo, String extraThree) {
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
    }

    public void setExtraOne(String extraOne) {
        setExtraInfo(extraOne, null, null);
    }

    public String getExtraOne() {
        return extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public String getExtraThree() {
        return extraThree;
    }

    /**
     * For banners this returns the head source's size-info width when it has a non-zero ad_size,
     * else 320; other types return the size from setAdSize. Config must be loaded and the list
     * non-empty for banners, or this throws.
     */
    public int getAdWidth() {
        if (filteredWaterfall != null && config.getAdType().equals("banner")) {
            if (filteredWaterfall.get(0).getAd_size() != 0) {
                Log.d("tradplus banner", "getWidth()==" + filteredWaterfall.get(0).getAd_size_info().getX());
                return filteredWaterfall.get(0).getAd_size_info().getX();
            } else {
                // The banner default is 320 wide; getAdHeight pairs it with 50 for a 320x50
                // fallback.
                return 320;
            }

        } else {
            return adWidth;
        }
    }

    public int getAdHeight() {
        if (filteredWaterfall != null && config.getAdType().equals("banner")) {
            if (filteredWaterfall.get(0).getAd_size() != 0) {
                Log.d("tradplus banner", "getHeight()==" + filteredWaterfall.get(0).getAd_size_info().getY());
                return filteredWaterfall.get(0).getAd_size_info().getY();
            } else {
                return 50;
            }

        } else {
            return adHeight;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Saving before disabling lets resumeEnabled restore the earlier state; calling pause twice
     * saves false the second time, so resume then leaves it disabled.
     */
    void pauseEnabled() {
        savedEnabled = enabled;
        setEnabled(false);
    }

    void resumeEnabled() {
        setEnabled(savedEnabled);
    }

    void setEnabledState(boolean enabledState) {
        savedEnabled = enabledState;
        setEnabled(enabledState);
    }

    /**
     * Updates the enabled flag; the change check runs only after a load has been requested, and
     * nothing else in the shown code depends on it.
     */
    private void setEnabled(boolean enabled) {
        boolean shouldDispatchCallback = requested && this.enabled != enabled;

        this.enabled = enabled;

        if (shouldDispatchCallback) {
            String toastMessage = enabled ? "enabled" : "disabled";
        }
    }

    /**
     * Returns null in every case.
     */
    @Nullable
    public FSAdReport getAdReport() {
        return null;
    }

    public boolean isExtrasEnabled() {
        return extrasEnabled;
    }

    public void setExtrasEnabled(boolean extrasEnabled) {
        this.extrasEnabled = extrasEnabled;
    }

    /**
     * Runs its cleanup only once; the destroyed flag makes later calls return at once.
     */
    void destroy() {
        if (destroyed) {
            return;
        }
        if (request != null) {
            request.cancel();
            request = null;
        }

        setEnabled(false);
        // Only loadRunnable is removed here; the delayed reload runnables posted for banners stay
        // queued, but they check adView, which is set to null below, and return without loading.
        removeRefreshCallbacks();

        try {
            // Writes an empty string for this ad unit into the shared frequency cache rather than
            // removing the entry; errors are swallowed so the rest of the teardown still runs.
            LruCache frequencyMap = TradPlus.getFrequencyCache();
            if (frequencyMap != null) {
                frequencyMap.put(adUnitId, "");
            }
        } catch (Exception e) {

        }

        // Dropping the view and context makes requestConfig, loadAdInternal and the posted
        // runnables stop early after destroy.
        adView = null;
        context = null;
        destroyed = true;
    }

    Integer getLastStatus() {
        return lastStatus;
    }

    /**
     * Empty hook called from onConfigLoaded after cacheNum is read and before the waterfall
     * starts, so a subclass can act there.
     */
    void onPreload() {

    }

    void onPostLoad() {

    }

    void onPrepared() {

    }


    //Config请求：非插屏类型在没有config时请求config，插屏类型复用已有的config
    void requestConfig() {

        // A destroyed loader cancels and returns without telling any view, since there is none to
        // tell.
        if (getAdView() == null || context == null) {
            LogUtil.show("Can't load an ad in this ad view because it was destroyed.");
            cancelRequest();
            return;
        }

        // isInterstitial reads the current config, so on a first load with no config the format is
        // unknown and the non-interstitial request path runs even for an interstitial ad unit.
        if (!isInterstitial()) {
            if (config == null) {
                LogUtil.ownShow("config request unitid = " + adUnitId, "TradPlus");
                com.tradplus.ads.mobileads.util.ConfigLoader configRequest = new com.tradplus.ads.mobileads.util.ConfigLoader(context, adUnitId);
                configRequest.setOnConfigListener(new OnConfigListener() {
                    @Override
                    public void onSuccess(ConfigResponse configResponse) {
                        if (configResponse != null) {
                            // The config's own bidding entries are dropped before the separate
                            // bidding list is appended, so the merged waterfall keeps only the
                            // header-bidding entries from that list.
                            config = configResponse;
                            //过滤掉bidding广告源
                            refreshConfigIfExpired();
                            mergeBiddingWaterfall();
                            onConfigLoaded();
                        } else {
                            notifyAdFailed(TradPlusErrorCode.NO_CONFIG);
                        }

                    }

                    @Override
                    public void onFailed(VolleyError volleyError) {
                        handleConfigError(volleyError);
                    }
                });
                // The fresh config is kept in this loader, so later non-interstitial loads skip
                // the request and go straight to onConfigLoaded with it.
                configRequest.load(true);
            } else {
                onConfigLoaded();
            }

        } else {
            loadAndRefreshConfig();
        }
    }

    //过滤掉bidding广告源
    private void refreshConfigIfExpired() {
        // Removes every header-bidding entry in place; the index moves on only when nothing is
        // removed, so neighbouring matches are not skipped.
        int i = 0;
        while (i < config.getWaterfall().size()) {
            if (TradPlusInterstitialConstants.isHeaderBiddingType(config.getWaterfall().get(i).getNew_sort_type())) {
                config.getWaterfall().remove(i);
            } else {
                i++;
            }
        }
    }

    // Loads with the current config, then requests a fresh one once it has expired.
    private void loadAndRefreshConfig() {
        // The load always runs on the config already held, so config must be non-null here; a
        // refreshed config only affects the next load.
        onConfigLoaded();

        // createTime is in milliseconds and expires in seconds; e.g. expires 1800 means a refresh
        // once 1,800,000 ms have passed since createTime.
        if (System.currentTimeMillis() - config.getCreateTime() >= config.getExpires() * 1000) {

            com.tradplus.ads.mobileads.util.ConfigLoader configRequest = new com.tradplus.ads.mobileads.util.ConfigLoader(context, adUnitId);
            configRequest.setOnConfigListener(new OnConfigListener() {
                @Override
                public void onSuccess(ConfigResponse configResponse) {
                    if (configResponse != null) {
                        config = configResponse;
                    }
                }

                @Override
                public void onFailed(VolleyError volleyError) {
                    LogUtil.show("Config refresh failed, keeping the current config.");
                }
            });
            // A failed refresh keeps the current config, so loads go on using the expired one and
            // the next load tries the refresh again.
            configRequest.reload();

        }
    }

    /**
     * cancelRequest runs before loadAd so the loading flag is clear and startLoading does not
     * reject the new load.
     */
    void reloadAd() {
        cancelRequest();
        loadAd();
    }

    /**
     * Also clears the loading flag through cancelRequest, so a failure always lets a new load
     * start; with a destroyed view it only logs.
     */
    void notifyAdFailed(TradPlusErrorCode errorCode) {
        LogUtil.show("Ad failed to load : " + errorCode);
        cancelRequest();

        TradPlusView TradPlusView = getAdView();
        if (TradPlusView == null) {
            return;
        }

        TradPlusView.adFailed(errorCode);
    }

    /**
     * Stores a sorted copy, so later changes to the caller's map do not reach the loader; null
     * becomes an empty map.
     */
    void setExtras(final Map<String, Object> extras) {
        this.extras =
                extras != null
                        ? new TreeMap<String, Object>(extras)
                        : new TreeMap<String, Object>();
    }

    /**
     * Returns a new copy each time, so callers cannot change the stored extras through it.
     */
    Map<String, Object> getExtras() {
        return extras != null
                ? new TreeMap<String, Object>(extras)
                : new TreeMap<String, Object>();
    }

    /**
     * Cancels only pending loadRunnable posts on this handler.
     */
    private void removeRefreshCallbacks() {
        handler.removeCallbacks(loadRunnable);
    }

    /**
     * Posted to the main thread; the view is detached from any previous parent first because
     * Android will not add a view that already has a parent.
     */
    void setAdContent(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TradPlusView TradPlusView = getAdView();
                if (TradPlusView == null) {
                    return;
                }

                TradPlusView.removeAllViews();

                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                TradPlusView.addView(view);

            }

        });
    }

    /**
     * Returns the head source's config placement id, or an empty string when there is none or the
     * list is empty; the head entry must have a config.
     */
    public String getPlacementId() {
        if (filteredWaterfall.size() > 0) {
            String id = "";
            if (filteredWaterfall.get(0).getConfig().getPlacementId() != null) {
                id = filteredWaterfall.get(0).getConfig().getPlacementId();
            }
            return id;
        } else {
            return "";
        }

    }

    /**
     * Parses the head source's ad source placement id as an int, so a non-numeric or null id
     * throws; an empty list gives 0.
     */
    public int getAdSourceId() {
        if (filteredWaterfall.size() > 0) {
            int adsource_pId = Integer.parseInt(filteredWaterfall.get(0).getAdsource_placement_id());
            Log.i("adsource_pIdTest", "getAdSourceId: " + adsource_pId);
            return adsource_pId;
        } else {
            return 0;
        }
    }

    public String getAdName() {
        if (filteredWaterfall != null && filteredWaterfall.size() > 0) {
            return filteredWaterfall.get(0).getName();
        } else {
            return "";
        }
    }

    public ConfigResponse.WaterfallBean getCurrentWaterfall() {
        if (filteredWaterfall != null && filteredWaterfall.size() > 0) {
            return filteredWaterfall.get(0);
        } else {
            return null;
        }
    }

    public String getCurrentId() {
        if (filteredWaterfall != null && filteredWaterfall.size() > 0 && filteredWaterfall.get(0).getId() != null) {
            return filteredWaterfall.get(0).getId();
        } else {
            return "";
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * An unknown or unset type counts as non-interstitial, so before any config exists every
     * caller takes the non-interstitial path.
     */
    public boolean isInterstitial() {
        if (TextUtils.isEmpty(getAdType()))
            return false;
        return TradPlusInterstitialConstants.isInterstitialExt(getAdType());
    }


    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdsourcePlacementId() {
        return adsourcePlacementId;
    }

    public void setAdsourcePlacementId(String adsourcePlacementId) {
        this.adsourcePlacementId = adsourcePlacementId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
