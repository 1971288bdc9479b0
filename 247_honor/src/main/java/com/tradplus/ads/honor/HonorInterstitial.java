/*
 * Loads and shows a Honor interstitial for TradPlus mediation, using the same waterfall and
 * bidding modes as the banner adapter. loadCustomAd checks the server params and initializes the
 * SDK through HonorInitManager, and that init's success runs request. A bid reports only its price
 * and keeps the ad, and the following load delivers it without a new request. The loaded ad is
 * exposed through setNetworkObjectAd, and the load listener receives null. showAd attaches the
 * event listener, sends the win notice for bids and shows the ad on the current activity from
 * GlobalTradPlus.
 */
package com.tradplus.ads.honor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener;
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.interstitial.InterstitialAdLoad;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HonorInterstitial extends TPInterstitialAdapter {

    private static final String TAG = "HonorInterstitial";
    /**
     * Non-null means ready to show. It is cleared on load failure and in clean.
     */
    private InterstitialExpressAd mInterstitialExpressAd;
    private String mPlacementId,mName;
    private boolean isC2SBidding,isBiddingLoaded;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    private long ecpm;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExras, Map<String, String> serverExras) {
        // Without a load listener a normal load has nobody to report to. Bidding loads continue
        // because their results go to the token listener.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }

        if (serverExras == null || serverExras.size() <= 0) {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            return;
        }

        mPlacementId = serverExras.get("placementId");
        mName = serverExras.get("name");

        HonorInitManager.getInstance().initSDK(context, localExras, serverExras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request(context);
            }

            @Override
            public void onFailed(String loadAd, String ErrorCodeStr) {
                loadFailed(new TPError("Third-party network SDK failed to init"),loadAd+"",ErrorCodeStr);
            }
        });

    }

    private void request(final Context context) {
        // Second phase of a bid: the ad fetched while bidding is handed over without another
        // request. loadAdapterLoaded gets null because the ad is passed through
        // setNetworkObjectAd.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mInterstitialExpressAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        // Only the slot id is set; no size is given for interstitials.
        AdSlot adSlot = new AdSlot.Builder()
                .setSlotId(mPlacementId)
                .build();

        InterstitialAdLoad interstitialAdLoad = new InterstitialAdLoad.Builder()
                .setAdSlot(adSlot)
                .setInterstitialAdLoadListener(new InterstitialAdLoadListener() {
                    @Override
                    public void onAdLoaded(InterstitialExpressAd interstitialExpressAd) {
                        TPError interstitialError = new TPError("Third-party network failed to provide an ad.");
                        if (interstitialExpressAd == null) {
                            loadFailed(interstitialError,"", "interstitialExpressAd == null");
                            return;
                        }
                        mInterstitialExpressAd = interstitialExpressAd;

                        // In bidding mode only the price is reported here, and the ad waits in
                        // mInterstitialExpressAd for the next request.
                        if (isC2SBidding) {
                            if (onC2STokenListener != null) {
                                // A non-zero bid mode means a price is available. A value of 0 or
                                // below fails the bid, while for example 850 is sent as 850.0.
                                if (mInterstitialExpressAd.getMediaBidMode() != 0) {
                                    ecpm = mInterstitialExpressAd.getEcpm();
                                    Log.i(TAG, "bid price: " + ecpm);
                                    if (ecpm <= 0) {
                                        loadFailed(interstitialError, "", "onLoadSuccess,but ecpmLevel == 0");
                                        return;
                                    }

                                    Map<String, Object> objectMap = new HashMap<>();
                                    objectMap.put(HonorConstant.ECPM, (double) ecpm);
                                    onC2STokenListener.onC2SBiddingResult(objectMap);
                                    isBiddingLoaded = true;
                                }else if(HonorInitManager.getInstance().isTestMode()){
                                    Map<String, Object> testMap = new HashMap<>();
                                    testMap.put(HonorConstant.ECPM,2000d);
                                    onC2STokenListener.onC2SBiddingResult(testMap);
                                    isBiddingLoaded = true;
                                }else{
                                    loadFailed(interstitialError, "", "托管模式，此时getEcpm接口无返回值");
                                }
                            }
                            return;
                        }

                        Log.i(TAG, "onLoadSuccess: ");
                        if (mLoadAdapterListener != null) {
                            setNetworkObjectAd(mInterstitialExpressAd);
                            mLoadAdapterListener.loadAdapterLoaded(null);
                        }
                    }

                    @Override
                    public void onFailed(String loadAd, String errorMsg) {
                        // Clearing the ad makes isReady return false after a failed load.
                        mInterstitialExpressAd = null;
                        Log.i(TAG, "onFailed code: "+loadAd+" , errorMsg:"+errorMsg);
                        loadFailed(new TPError("Third-party network failed to provide an ad."),loadAd+"",errorMsg);
                    }
                })
                .build();
        interstitialAdLoad.loadAd();
    }

    /**
     * Maps SDK events to the show listener, while skip and mini-app events are ignored. It is
     * attached only in showAd, so events before showing are not forwarded.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            Log.i(TAG, "onAdClosed: ");
            if(mShowListener != null){
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdSkip(int type) {

        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if(mShowListener != null){
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "onAdImpression: ");
            if(mShowListener != null){
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAdImpressionFailed(int code, String errorMsg) {
            Log.i(TAG, "onAdImpressionFailed code: "+code+", errorMsg:"+errorMsg);
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorCode(code+"");
            tpError.setErrorMessage(errorMsg);
            if(mShowListener != null){
                mShowListener.onAdVideoError(tpError);
            }
        }


        @Override
        public void onMiniAppStarted() {

        }
    };

    @Override
    public void showAd() {
        // Without a show listener no result could be delivered, so nothing is shown.
        if(mShowListener == null){
            return;
        }
        if(mInterstitialExpressAd == null){
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorMessage("mInterstitialExpressAd == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }

        // The ad is shown on the activity GlobalTradPlus holds, not on the load context. If there
        // is no activity, a show error is reported instead.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if(activity == null){
            TPError tpError = new TPError("Context is not Acvitiy context");
            tpError.setErrorMessage("activity == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }

        // The listener is set before show so that impression and close reach mShowListener. For
        // bids, the win notice goes out just before showing, with the stored price as both values.
        mInterstitialExpressAd.setAdListener(adListener);
        if (isC2SBidding ) {
            mInterstitialExpressAd.sendWinNotification(ecpm, ecpm);
        }
        mInterstitialExpressAd.show(activity);
    }

    /**
     * Bidding failures go only to the token listener with code and message. Normal loads put both
     * into the TPError for the load listener, and nothing is reported if that listener is null.
     */
    private void loadFailed(TPError tpError, String loadAd, String code) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(loadAd, code);
            }
            return;
        }
        if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorCode(loadAd);
            tpError.setErrorMessage(code);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public void setLossNotifications(String newLevel, String secondBidLevelCny, String mediaName) {
        try {
            // Scales the second-price string by 100 exactly through BigDecimal: "2.35" becomes
            // 235. Parse errors or a missing ad are caught and ignored.
            long dPriceCny = BigDecimal.valueOf(Double.valueOf(secondBidLevelCny)).multiply(BigDecimal.valueOf(100)).longValue();
            Log.i(TAG, "setLossNotifications PriceCny : " + secondBidLevelCny + ", ecpm :" + dPriceCny);
            mInterstitialExpressAd.sendLossNotification(dPriceCny, 1, "others", getValidContext().getPackageName());
        } catch (Throwable error) {
        }
    }


    @Override
    public void clean() {
        if (mInterstitialExpressAd != null) {
            mInterstitialExpressAd.release();
            mInterstitialExpressAd = null;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on holding an ad object, not on whether it has already been
        // shown.
        return mInterstitialExpressAd != null;
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return HnAds.get().getAdManager().getSDKVersion();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> tpParams, TPBaseAdapter.OnC2STokenListener onBiddingListener) {
        // The flag and listener are set before loadCustomAd so the load and every result take the
        // bidding path.
        onC2STokenListener = onBiddingListener;
        isC2SBidding = true;
        loadCustomAd(context,localParams,tpParams);
    }
}
