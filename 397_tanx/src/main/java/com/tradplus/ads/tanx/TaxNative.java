/*
 * Loads a single Tanx template (express) feed ad for the TradPlus native pipeline, either as a
 * normal load or as a client-side (C2S) bid. loadCustomAd parses the parameters and asks
 * TaxInitManager to initialize the SDK; on success, requestAd checks the current Activity and the
 * rendering type and hands off to requestExpress. That method loads the feed, marks each returned
 * ad as won at its own price in getbidPric, and confirms through biddingResult before wrapping the
 * first ad in a TanxNativeAd. In bidding mode the first pass stores the wrapped ad and reports
 * only its ecpm. A second pass through requestExpress then delivers the stored ad. Every failure
 * goes through loadFailed, which chooses the bidding or the load listener from isC2SBidding.
 */
package com.tradplus.ads.tanx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alimm.tanx.core.SdkConstant;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxNative extends TPNativeAdapter {

    private static final String TAG = "TanxNative";
    /**
     * Built in both modes; in bidding mode it is kept so the later load pass can return it without
     * a new request.
     */
    private TanxNativeAd mTanxNativeAd;

    /**
     * Parsed from "is_template_rendering"; 2 is rejected in requestAd and every other value takes
     * the express path.
     */
    private int mIsTemplateRendering;
    private ITanxAdLoader mITanxAdLoader;
    private int mAdWidth;
    private String mPlacementId;
    private boolean mNeedDownloadImg = false;
    private ITanxFeedExpressAd mITanxFeedExpressAd;
    private ITanxFeedAd mITanxFeedAd;

    private boolean mMute = true;
    private boolean isC2SBidding;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Set only after a successful bid result; when true in bidding mode, requestExpress skips the
     * network and delivers mTanxNativeAd.
     */
    private boolean isBiddingLoaded;
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serviceParams) {
        // In bidding mode the load listener may be null, so only a normal load without a listener
        // is dropped silently.
        if(mLoadAdapterListener == null&& !isC2SBidding){
            return;
        }

        if(serviceParams != null && serviceParams.size() > 0){
            mPlacementId = serviceParams.get("placementId");
            mName = serviceParams.get("name");
            // "is_template_rendering" must be present and a decimal integer, or Integer.parseInt
            // throws here.
            mIsTemplateRendering = Integer.parseInt(serviceParams.get("is_template_rendering"));
            String isMute = serviceParams.get("video_mute");
            // Mute defaults to true; only a non-empty value other than "1" turns it off, e.g. "0"
            // gives false while "1" or an absent key keeps true.
            if((isMute != null && !TextUtils.isEmpty(isMute))&&(!isMute.equals("1"))){
                mMute = false;
            }
        }else {
            if(isC2SBidding){
                if(onC2STokenListener != null){
                    onC2STokenListener.onC2SBiddingFailed("","Native Network or Custom Event adapter was configured incorrectly.");
                }
            }else {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }

        if(localParams != null && localParams.size() > 0){
            if(localParams.containsKey("com_tp_ad_width")){
                // The value must be an Integer; any other type fails the cast.
                mAdWidth = (Integer) localParams.get("com_tp_ad_width");
            }

            if(localParams.containsKey("need_down_load_img")){
                String need_down_load_img = (String) localParams.get("need_down_load_img");
                // Only the exact string "true" enables image download; "TRUE" or "1" leave it
                // false.
                if(need_down_load_img.equals("true")){
                    mNeedDownloadImg = true;
                }
            }
        }

        // A negative width is reset to 0 only for template rendering 1; for other types it stays
        // negative and is only logged.
        if(mAdWidth < 0){
            if (mIsTemplateRendering == 1) {
                mAdWidth = 0;
            }

            Log.i(TAG, "AdWidth : " + mAdWidth);
        }

        // Initialization reuses the same service parameters, so "appId" and "AppKey" must sit
        // beside "placementId" in the same map.
        TaxInitManager.getInstance().initSDK(context, localParams, serviceParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String code, String message) {
                if(isC2SBidding){
                    if(onC2STokenListener != null){
                        onC2STokenListener.onC2SBiddingFailed(code, message);
                    }
                }else {
                    if (mLoadAdapterListener != null) {
                        TPError error = new TPError("Third-party network SDK failed to init");
                        error.setErrorCode(code);
                        error.setErrorMessage(message);
                        mLoadAdapterListener.loadAdapterLoadFailed(error);
                    }
                }

            }

        });
    }

    private void requestAd() {

        // The ad loader is created from the globally tracked Activity, not from the context passed
        // to loadCustomAd.
        final Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            loadFailed(new TPError("Context is not Acvitiy context"), "","");
            return;
        }

        // 2 is self-rendering, which is not supported
        if (mIsTemplateRendering == 2) {
            Log.i(TAG, "requestAd Normal: ");
            loadFailed(new TPError("Third-party network failed to respond in a timely manner."), "", "暂时不支持配置自渲染类型");
        }else {
            requestExpress(activity);
        }

    }

    private void requestExpress(Activity activity){
        // The second pass of a bid: the ad won in the first pass is handed to the load listener
        // without a new request.
        if(isC2SBidding){
            if(isBiddingLoaded){
                if(mLoadAdapterListener != null){
                    mLoadAdapterListener.loadAdapterLoaded(mTanxNativeAd);
                }
                return;
            }
        }

        Log.i(TAG, "requestAd Express: ");

        final TanxAdSlot adSlot = new TanxAdSlot.Builder().
                adCount(1). //单次返回广告的最大条数
                pid(mPlacementId). //广告位id
                setExpressViewAcceptedSize(mAdWidth) //期望模板广告view的size
                .build();

        // Kept in a field so clean can destroy it; the null check in onLoaded catches a clean that
        // runs while the load is still pending.
        mITanxAdLoader = TanxSdk.getSDKManager().createAdLoader(activity);
        mITanxAdLoader.loadFeedAd(adSlot, new ITanxAdLoader.OnAdLoadListener<ITanxFeedExpressAd>() {
            @Override
            public void onLoaded(final List<ITanxFeedExpressAd> list) {
                final long bidpric = getbidPric(list);
                // getbidPric has already reported the failure when it returns zero or less, so
                // returning here avoids reporting it twice.
                if(bidpric <= 0){
                    return;
                }

                if(mITanxAdLoader == null){
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "mITanxAdLoader == null");
                    return;
                }
                // Sends the list back with the win price and win flag set by getbidPric; only the
                // ads in the returned list are used.
                mITanxAdLoader.biddingResult(list, new ITanxRequestLoader.OnBiddingListener<ITanxFeedExpressAd>() {
                    @Override
                    public void onResult(List<ITanxFeedExpressAd> list) {
                        if (list == null || list.size() == 0) {
                            loadFailed(new TPError("Third-party network failed to provide an ad."),"", "onResult,list == null");
                            return;
                        }

                        // adCount is 1, so only the first returned ad is wrapped.
                        ITanxFeedExpressAd expressAd = list.get(0);
                        mITanxFeedExpressAd = expressAd;
                        final View adview = mITanxFeedExpressAd.getAdView();
                        if (adview == null) {
                            loadFailed(new TPError("Third-party network failed to provide an ad."),"", "onResult,adView == null");
                            return;
                        }

                        // Bidding mode reports only the price, e.g. a bid of 120 becomes {"ecpm":
                        // 120.0}; the ad is delivered when requestExpress runs again with
                        // isBiddingLoaded set.
                        if(isC2SBidding){
                            if(onC2STokenListener != null){
                                mTanxNativeAd = new TanxNativeAd(mITanxFeedExpressAd, adview);
                                Map<String, Object> maps = new HashMap<String, Object>();
                                maps.put("ecpm",(double) bidpric);
                                onC2STokenListener.onC2SBiddingResult(maps);
                                isBiddingLoaded = true;
                                Log.i(TAG, "isBiddingLoaded :" + bidpric);
                            }
                        }else {
                            if (mLoadAdapterListener != null) {
                                Log.i(TAG, "onLoaded: ");
                                mTanxNativeAd = new TanxNativeAd(mITanxFeedExpressAd, adview);
                                if (mLoadAdapterListener != null) {
                                    mLoadAdapterListener.loadAdapterLoaded(mTanxNativeAd);
                                }
                            }
                        }

                    }
                });

            }

            @Override
            public void onTimeOut() {
                Log.i(TAG, "onTimeOut: ");
                loadFailed(new TPError("Third-party network failed to respond in a timely manner."),"", "");

            }

            @Override
            public void onError(TanxError tanxError) {
                Log.i(TAG, "onError: ");
                final TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (tanxError != null) {
                    loadFailed(tpError, tanxError.getCode()+"", tanxError.getMessage());
                }else {
                    loadFailed(tpError, "","");
                }
            }
        });
    }

    /**
     * Marks every ad in the list as won at its own price and returns the price of the last one,
     * e.g. prices 100 and 80 give 80. The first null ad, missing bidding info, missing bid info or
     * price of zero or less stops the loop, reports a failure and returns that value.
     */
    private long getbidPric(List<ITanxFeedExpressAd> list) {
        long bidPrice = 0L;
        if (list == null || list.size() == 0) {
            loadFailed(new TPError("Third-party network failed to provide an ad."),"", "onLoaded,list == null");
            return bidPrice;
        }

        for (ITanxFeedExpressAd expressAd: list) {
            if (expressAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."),"", "iTanxFeedExpressAd == null");
                return bidPrice;
            }

            TanxBiddingInfo biddingResult = expressAd.getBiddingInfo();
            if (biddingResult == null) {
                expressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an ad."),"", "biddingResult == null");
                return bidPrice;
            }

            BidInfo bidInfo = expressAd.getBidInfo();
            if (bidInfo == null) {
                expressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an ad."),"", "bidInfo == null");
                return bidPrice;
            }

            bidPrice = bidInfo.getBidPrice();
            if (bidPrice <= 0) {
                expressAd.setBiddingResult(biddingResult);
                loadFailed(new TPError("Third-party network failed to provide an ad."),"", "bidPrice <= 0");
                return bidPrice;
            }

            biddingResult.setWinPrice(bidPrice);
            biddingResult.setBidResult(true);
            expressAd.setBiddingResult(biddingResult);
        }

        return bidPrice;
    }

    /**
     * In normal mode nothing is reported when the error or the load listener is null; in bidding
     * mode the TPError is ignored and only the code and message reach the token listener.
     */
    private void loadFailed(TPError error, String code, String message) {
        if(isC2SBidding){
            if(onC2STokenListener != null){
                onC2STokenListener.onC2SBiddingFailed(code, message);
            }
        }else {
            if (error != null && mLoadAdapterListener != null) {
                Log.i(TAG, "onError code: " + code + ",message:" + message);
                error.setErrorCode(code);
                error.setErrorMessage(message);
                mLoadAdapterListener.loadAdapterLoadFailed(error);
            }
        }

    }

    @Override
    public void clean() {
        // Nulling the field makes a load still in flight fail with "mITanxAdLoader == null"
        // instead of touching a destroyed loader.
        if (mITanxAdLoader != null) {
            mITanxAdLoader.destroy();
            mITanxAdLoader = null;
        }
    }

    /**
     * The flag is set before loadCustomAd so every result from this call goes to the token
     * listener; nothing in this class clears it again.
     */
    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serviceParams, OnC2STokenListener c2STokenListener) {
        this.onC2STokenListener = c2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serviceParams);
    }

    @Override
    public String getNetworkName() {
        // The "name" service parameter from the last loadCustomAd that had service parameters;
        // null before that.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return SdkConstant.getSdkVersion();
    }
}
