/*
 * Adapts TapTap feed ads to the TradPlus native adapter and handles two rendering modes:
 * SDK-rendered template views and self-rendered feed ads. Both can run in normal or client-side
 * (C2S) bidding mode. Every load first initialises the SDK through TapTapInitManager, then request
 * fetches one feed ad; template mode additionally renders it before anything is reported. In
 * bidding mode the fetched ad and its price are cached in fields, and a later loadCustomAd call
 * wraps that cached ad instead of requesting again. SDK download events are forwarded to the
 * framework's download listener, and loss notices are forwarded to the cached feed ad.
 */
package com.tradplus.ads.taptap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.VideoOption;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通原生、模板原生、普通原生C2S、模板原生C2S
 */
public class TapTapNative extends TPNativeAdapter {
    public static final String TAG = "TapTapNative";
    private TapAdNative tapAdNative;
    private TapFeedAd tapFeedAd;
    private TapTapNativeAd tapTapNativeAd;
    /**
     * Bid price read from the ad's media extra info; it is cached here so the later bidding load
     * can attach it to the wrapper.
     */
    private Long ecpmLevel;
    private View mAdContainer;
    private String mPlacementId,nativeCTAText;
    private String mName;
    /**
     * mIsTemplateRendering equal to 1 selects the template path; any other value, including the
     * default 0, selects self-rendering. A mBackgroundColor of 0 means no background is applied.
     */
    private int mAdWidth, mAdHeight, mIsTemplateRendering,mBackgroundColor;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Set only after a positive bid price has been reported. While it is true, the next
     * loadCustomAd skips the network request and delivers the cached ad.
     */
    private boolean isBiddingLoaded ;
    /**
     * Once getC2SBidding has set this, loadFailed routes every failure to onC2STokenListener
     * rather than to mLoadAdapterListener. That includes failures in the follow-up load.
     */
    private boolean isC2SBidding;

    /**
     * Stays false unless userParams carries need_down_load_img with the exact string "true". The
     * value is passed through to downloadAndCallback.
     */
    private boolean mNeedDownloadImg = false;

    // 初始化参数并加载广告
    public void loadCustomAd(Context context, Map<String, Object> userParams, Map<String, String> tpParams) {
        // In a normal load with no load listener there is nobody to report to, so no work is
        // started.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        // initRequestParams reports the empty-tpParams failure itself, so the check that follows
        // only has to stop.
        initRequestParams(context, tpParams, userParams);
        if (tpParams == null || tpParams.size() <= 0) {
            return;
        }
        TapTapInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The bidding branch has two phases. The first pass requests an ad and reports a
                // price. The second pass, reached after isBiddingLoaded is set, wraps whatever the
                // first pass cached.
                if (isC2SBidding) {
                    if (isBiddingLoaded) {
                        // Template ads reuse the view kept in mAdContainer. Self-rendered ads
                        // reuse tapFeedAd and the CTA text.
                        if (mIsTemplateRendering==1){
                            tapTapNativeAd = new TapTapNativeAd(tapAdNative,mAdContainer);
                            tapTapNativeAd.setEcpmLevel(ecpmLevel);
                            if (mLoadAdapterListener != null) {
                                mLoadAdapterListener.loadAdapterLoaded(tapTapNativeAd);
                            }
                        }else {
                            tapTapNativeAd = new TapTapNativeAd(tapAdNative, tapFeedAd,nativeCTAText);
                            tapTapNativeAd.setEcpmLevel(ecpmLevel);
                            downloadAndCallback(tapTapNativeAd, mNeedDownloadImg);
                        }
                    } else {
                        request();
                    }
                } else {
                    request();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.i(TAG, "onFailed: ");
                loadFailed(new TPError("Third-party network SDK failed to init"),code + "", msg);
            }

        });
    }

    private void request() {
        // The SDK's createAdNative needs an Activity, so the current one is taken from
        // GlobalTradPlus rather than from the Context passed to loadCustomAd.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null){
            loadFailed(new TPError("Context is not Acvitiy context"),"","");
            return;
        }
        tapAdNative = TapAdManager.get().createAdNative(activity);
        // placementId must be a decimal integer string, because Integer.parseInt throws on
        // anything else, including null.
        AdRequest.Builder builder = new AdRequest.Builder().withSpaceId(Integer.parseInt(mPlacementId));
        AdRequest adRequest = builder.build();
        tapAdNative.loadFeedAd(adRequest, new TapAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TapFeedAd> list) {

                if (list == null || list.size() <= 0) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "","list == null");
                    return;
                }

                // Only the first ad in the returned list is used; any others are ignored.
                TapFeedAd tapAndFeedAd = list.get(0);
                if (tapAndFeedAd == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onFeedAdLoad,but tapFeedAd == null");
                    return;
                }

                tapFeedAd = tapAndFeedAd;
                // The shared downloadListener bridges app-download progress for this ad to
                // mDownloadListener.
                tapFeedAd.setDownloadListener(downloadListener);

                if (mIsTemplateRendering==1){
                    // In template mode, bidding and delivery both wait until rendering succeeds,
                    // inside loadExpressNative.
                    loadExpressNative(tapFeedAd);
                }else {
                    if (isC2SBidding) {
                        if (onC2STokenListener != null) {
                            Map<String, Object> mapInfo = tapAndFeedAd.getMediaExtraInfo();

                            // The price is expected as a Long under "bid_price"; the cast relies
                            // on that type.
                            if (mapInfo.containsKey("bid_price")) {
                                ecpmLevel = (Long) mapInfo.get("bid_price");
                                Log.i(TAG, "bid price: " + ecpmLevel);
                                // In test mode a non-positive price is replaced with 2, so the
                                // bidding flow can still complete.
                                if (ecpmLevel <=0 && TapTapInitManager.getInstance().isTestMode()){
                                    ecpmLevel = 2l;
                                }
                                if (ecpmLevel <= 0) {
                                    onC2STokenListener.onC2SBiddingFailed("","ecpmLevel is Empty");
                                } else {
                                    isBiddingLoaded = true;
                                    Map<String, Object> parma = new HashMap<>();
                                    // The price is reported as a double; for example, a bid_price
                                    // of 35L is sent as ecpm 35.0.
                                    parma.put("ecpm", ecpmLevel.doubleValue());
                                    onC2STokenListener.onC2SBiddingResult(parma);
                                }
                            }else {
                                onC2STokenListener.onC2SBiddingFailed("","not contains bid_price");
                            }
                        }
                    } else {
                        Log.i(TAG, "onFeedAdLoad: ");
                        tapTapNativeAd = new TapTapNativeAd(tapAdNative, tapFeedAd,nativeCTAText);
                        downloadAndCallback(tapTapNativeAd, mNeedDownloadImg);
                    }
                }

            }

            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError, code :" + i+", message :"+s);
                loadFailed(new TPError("Third-party network failed to provide an ad."),"","onError");
            }
        });

    }

    // 模板广告
    private void loadExpressNative(TapFeedAd tapFeedAd) {
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null){
            loadFailed(new TPError("Context is not Acvitiy context"),"","");
            return;
        }
        Log.i(TAG, "loadExpressNative: ");
        // The render listener is registered before render is called further down, so the render
        // result and later ad events reach it.
        tapFeedAd.setExpressRenderListener(new TapFeedAd.ExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view) {
                if (view == null){
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "tapFeedAdView == null");
                    return;
                }
                // A colour of 0 is treated as unset and leaves the SDK view's background
                // unchanged.
                if (mBackgroundColor != 0) {
                    view.setBackgroundColor(mBackgroundColor);
                }
                // The rendered view is kept so that the second bidding load can build the wrapper
                // from it.
                mAdContainer = view;
                Log.i(TAG, "onRenderSuccess: ");
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        Map<String, Object> mapInfo = tapFeedAd.getMediaExtraInfo();

                        if (mapInfo.containsKey("bid_price")) {
                            ecpmLevel = (Long) mapInfo.get("bid_price");
                            Log.i(TAG, "bid price: " + ecpmLevel);
                            if (ecpmLevel <=0 && TapTapInitManager.getInstance().isTestMode()){
                                ecpmLevel = 2l;
                            }
                            if (ecpmLevel <= 0) {
                                onC2STokenListener.onC2SBiddingFailed("","ecpmLevel is Empty");
                            } else {
                                isBiddingLoaded = true;
                                Map<String, Object> parma = new HashMap<>();
                                parma.put("ecpm", ecpmLevel.doubleValue());
                                onC2STokenListener.onC2SBiddingResult(parma);
                            }
                        }else {
                            onC2STokenListener.onC2SBiddingFailed("","not contains bid_price");
                        }
                    }
                }else {
                    // In the non-bidding template path the wrapper is built directly from the
                    // rendered view and delivered at once.
                    tapTapNativeAd = new TapTapNativeAd(tapAdNative,view);
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoaded(tapTapNativeAd);
                    }
                }
            }

            @Override
            public void onRenderFail(View view, TapFeedAd tapFeedAd, int i, String s) {
                Log.i(TAG, "onError, code :" + i+", message :"+s);
                loadFailed(new TPError("Third-party network failed to provide an ad."), i+"", "onError");
            }

            // Impressions are reported from onAdValidShow instead of this callback.
            @Override
            public void onAdShow(View view) {
            }

            @Override
            public void onAdClicked(View view) {
                Log.i(TAG, "onAdClicked: ");
                // Events arriving before tapTapNativeAd exists are dropped; in template bidding
                // mode it is only created during the follow-up load.
                if(tapTapNativeAd!=null){
                    tapTapNativeAd.adClicked();
                }
            }

            @Override
            public void onAdClosed(View view) {
                Log.i(TAG, "onAdClosed: ");
                if (tapTapNativeAd != null) {
                    tapTapNativeAd.adClosed();
                }
            }

            @Override
            public void onAdValidShow(View view) {
                Log.i(TAG, "有效曝光回调 onAdValidShow: ");
                if(tapTapNativeAd!=null){
                    tapTapNativeAd.adShown();
                }
            }
        });
        // Width falls back to the screen width and height to WRAP_CONTENT when not given.
        FeedOption mFeedOption = new FeedOption.Builder()
                        .expressWidth(mAdWidth)
                        .expressHeight(mAdHeight)
                        .videoOption(new VideoOption.Builder().autoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS).build())
                        .build();
        tapFeedAd.render(activity, mFeedOption);
    }


    /**
     * The TPError text is used only on the normal path. In bidding mode only the code and message
     * reach onC2SBiddingFailed.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorCode(errorCode);
                tpError.setErrorMessage(errorMsg);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    private void initRequestParams(Context context,Map<String, String> tpParams, Map<String, Object> userParams) {
        if (tpParams == null || tpParams.size() <= 0) {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."),"","");
            return;
        }
        mPlacementId = tpParams.get("placementId");
        mName = tpParams.get("name");

        String tempRendering = tpParams.get("is_template_rendering");
        // If is_template_rendering is missing or empty, mIsTemplateRendering keeps its previous
        // value; "1" enables template rendering.
        if (!TextUtils.isEmpty(tempRendering)){
            mIsTemplateRendering = Integer.parseInt(tempRendering);
        }
        if (userParams!=null && userParams.size()>0){

            if (userParams.containsKey("need_down_load_img")) {
                String str = (String) userParams.get("need_down_load_img");
                if (str.equals("true")) {
                    mNeedDownloadImg = true;
                }
            }

            if (userParams.containsKey("tap_native_cta")) {
                nativeCTAText = (String) userParams.get("tap_native_cta");
            }

            if (userParams.containsKey("com_tp_ad_width")) {
                Object objW = userParams.get("com_tp_ad_width");
                // Only Integer values are accepted for width, height and colour; values of other
                // types such as Long or String are silently ignored.
                if (objW instanceof Integer) {
                    mAdWidth = (Integer) objW;
                }
            }

            if (userParams.containsKey("com_tp_ad_height")) {
                Object objH = userParams.get("com_tp_ad_height");
                if (objH instanceof Integer) {
                    mAdHeight = (Integer) objH;
                }
            }
            if (userParams.containsKey("native_color")) {
                Object objW = userParams.get("native_color");
                if (objW instanceof Integer) {
                    mBackgroundColor = (Integer) objW;
                }
            }
        }
        // A zero or negative width falls back to the display width in pixels.
        if (mAdWidth<=0){
            mAdWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        if (mAdHeight<=0){
            mAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT ;
        }
    }

    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        try {
            // The CNY price is scaled by 100 for the log line only; for example, "1.5" logs ecpm
            // 150. The raw string is what gets sent as win_price.
            int ecpm = (int) (Double.valueOf(auctionPriceCny)*100);
            Log.i(TAG, "setLossNotifications PriceCny : "+auctionPriceCny+", ecpm :"+ecpm);
            HashMap<String, Object> map = new HashMap<>();
            map.put("win_price", auctionPriceCny);
            map.put("lose_reason", 1);
            map.put("adn_id", 2);
            // tapFeedAd exists only after a successful request, so a loss reported before any ad
            // loaded sends nothing.
            if (null != tapFeedAd) {
                tapFeedAd.sendLossNotification(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The SDK callbacks carry no ids, sizes or names, so zeros and nulls are forwarded; only the
     * progress update carries real data.
     */
    private TapAppDownloadListener downloadListener = new TapAppDownloadListener() {

        // Idle state has no framework counterpart and is not forwarded.
        public void onIdle() {
        }

        public void onDownloadStart() {
            Log.i(TAG, "onDownloadStart: ");
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadStart(0,0,null,null);
            }
        }

        public void onDownloadComplete() {
            Log.i(TAG, "onDownloadComplete: ");
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFinish(0,0,null,null);
            }
        }

        @Override
        public void onUpdateDownloadProgress(int progress) {
            Log.i(TAG, "onUpdateDownloadProgress: "+progress);
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadUpdate(0,0,null,null,progress);
            }
        }

        public void onDownloadError() {
            Log.i(TAG, "onDownloadError: ");
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFail(0,0,null,null);
            }
        }

        public void onInstalled() {
            Log.i(TAG, "onInstalled: ");
            if (mDownloadListener != null) {
                mDownloadListener.onInstalled(0,0,null,null);
            }
        }
    };

    @Override
    public void clean() {
        // tapAdNative is created only in request, so nothing is disposed if loading never reached
        // the request step.
        if (tapAdNative != null) {
            tapAdNative.dispose();
        }
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> tpParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        // The listener and flag must be set before loadCustomAd runs, since the early return and
        // every callback route depend on isC2SBidding.
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context,localParams,tpParams);
    }

    @Override
    public String getNetworkName() {
        // Falls back to "TapTap" when tpParams supplied no name or an empty one.
        return TextUtils.isEmpty(mName)?"TapTap":mName;
    }

    @Override
    public String getNetworkVersion() {
        return "3.16.3.47";
    }
}
