/*
 * Loads and shows Honor splash ads for TradPlus, either as a normal waterfall load or as a
 * client-side (C2S) bid. loadCustomAd reads the placement, initializes the SDK through
 * HonorInitManager, then calls request(). On a bid it reports the ad's ecpm to the token listener
 * and caches the ad, and a later load returns that cached ad instead of requesting again. showAd
 * attaches the event listener, sends the win notification for bids and puts the ad view in the
 * host container. loadFailed routes every load error to either the bidding or the load listener,
 * depending on isC2SBidding.
 */
package com.tradplus.ads.honor;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;
import com.hihonor.adsdk.base.api.splash.SplashExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.splash.SplashAdLoad;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HonorSplash extends TPSplashAdapter {

    /**
     * The loaded ad. It is nulled on load failure, on a rejected bid and on clean(), and isReady
     * reports whether it is set.
     */
    private SplashExpressAd mSplashExpressAd;
    private static final String TAG = "HonorSplash";
    private String mPlacementId, mName;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * isC2SBidding is set by getC2SBidding. isBiddingLoaded turns true once a price has been
     * reported and makes request() reuse the ad.
     */
    private boolean isC2SBidding = false, isBiddingLoaded = false;
    /**
     * The bid price from the SDK. It stays 0 when the test-mode fixed price is used.
     */
    private long ecpm;
    /**
     * Shared by onAdClosed and onAdSkip so the host sees at most one close.
     */
    private boolean onAdClosedCall = false;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Without a load listener the call does nothing, unless a bid is running; a bid reports
        // through onC2STokenListener instead.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }

        // Placement and network name come from server params. Null or empty params fail at once
        // without initializing the SDK.
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            mName = serverParams.get("name");

            HonorInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    request();
                }

                @Override
                public void onFailed(String error, String msg) {
                    loadFailed(new TPError("Third-party network SDK failed to init"), error + "", msg);
                }
            });

        } else {
            loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");

        }
    }

    private void request() {
        // Second phase of a won bid: the ad cached during bidding is handed over without another
        // network request.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mSplashExpressAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setSlotId(mPlacementId)
                .build();

        SplashAdLoad mSplashAdLoad = new SplashAdLoad.Builder()
                .setSplashAdLoadListener(new SplashAdLoadListener() {
                    @Override
                    public void onLoadSuccess(SplashExpressAd splashExpressAd) {
                        // Created up front because the null, zero-price and hosted-mode failures
                        // all report this message.
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        if(splashExpressAd == null){
                            loadFailed(tpError, "", "splashExpressAd == null");
                            return;
                        }

                        mSplashExpressAd = splashExpressAd;
                        // For a bid, the result goes to the token listener instead of the load
                        // listener. If no token listener is set, nothing is reported.
                        if (isC2SBidding) {
                            if (onC2STokenListener != null) {
                                // bid mode 0: hosted mode, getEcpm returns no value
                                if (mSplashExpressAd.getMediaBidMode() != 0) {
                                    ecpm = mSplashExpressAd.getEcpm();
                                    Log.i(TAG, "bid price: " + ecpm);
                                    // A price of zero or below drops the ad and fails the bid.
                                    if (ecpm <= 0) {
                                        mSplashExpressAd = null;
                                        loadFailed(tpError, "", "onLoadSuccess,but ecpmLevel == 0");
                                        return;
                                    }

                                    Map<String, Object> mapIn = new HashMap<>();
                                    // The price is boxed as a double, so an ecpm of 1500 is
                                    // reported as 1500.0.
                                    mapIn.put("ecpm", (double) ecpm);
                                    onC2STokenListener.onC2SBiddingResult(mapIn);
                                    isBiddingLoaded = true;
                                } else {
                                    // In test mode, a hosted-mode ad bids a fixed 2000.
                                    if (HonorInitManager.getInstance().isTestMode()) {
                                        Map<String, Object> mapIn = new HashMap<>();
                                        mapIn.put("ecpm", 2000d);
                                        onC2STokenListener.onC2SBiddingResult(mapIn);
                                        isBiddingLoaded = true;
                                    } else {
                                        // Outside test mode, a hosted-mode ad has no usable price,
                                        // so the bid fails and the ad is dropped.
                                        mSplashExpressAd = null;
                                        loadFailed(tpError, "", "托管模式，此时getEcpm接口无返回值");
                                    }

                                }
                            }

                        } else {
                            Log.i(TAG, "onLoadSuccess: ");
                            // Plain waterfall load: the ad is registered as the network object and
                            // loaded reported right away.
                            if (mLoadAdapterListener != null) {
                                setNetworkObjectAd(mSplashExpressAd);
                                mLoadAdapterListener.loadAdapterLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String failCode, String msg) {
                        // Clearing the ad keeps isReady false after a failed load.
                        mSplashExpressAd = null;
                        Log.i(TAG, "onFailed code: " + failCode + " , errorMsg:" + msg);
                        loadFailed(new TPError("Third-party network failed to provide an ad."), failCode + "", msg);
                    }
                })
                .setAdSlot(adSlot)
                .build();
        mSplashAdLoad.loadAd();
    }

    @Override
    public void showAd() {
        // With no show listener there is nowhere to report errors, so nothing is shown.
        if (mShowListener == null) return;

        // Both the loaded ad and the host container are required; either one missing is reported
        // as a show error.
        if (mSplashExpressAd != null && mAdContainerView != null) {
            View view = mSplashExpressAd.getExpressAdView();
            if (view != null) {

                // The listener is attached only at show time, so events are forwarded only once
                // the ad is shown.
                mSplashExpressAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.i(TAG, "onAdClosed: ");
                        if (null != mShowListener && !onAdClosedCall) {
                            onAdClosedCall = true;
                            mShowListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onMiniAppStarted() {
                        Log.i(TAG, "onMiniAppStarted: ");
                    }

                    @Override
                    public void onAdImpressionFailed(int code, String msg) {
                        Log.i(TAG, "onAdImpressionFailed code: " + code + ", errorMsg:" + msg);
                        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                        tpError.setErrorCode(code + "");
                        tpError.setErrorMessage(msg);
                        if (mShowListener != null) {
                            mShowListener.onAdVideoError(tpError);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(TAG, "onAdClicked: ");
                        if (mShowListener != null) {
                            mShowListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdSkip(int itemCode) {
                        Log.i(TAG, "onAdSkip: ");
                        // A skip ends the splash, so it reports a close through the same once-only
                        // guard as onAdClosed.
                        if (null != mShowListener && !onAdClosedCall) {
                            onAdClosedCall = true;
                            mShowListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        Log.i(TAG, "onAdImpression: ");
                        if (mShowListener != null) {
                            mShowListener.onAdShown();
                        }
                    }
                });

                if (isC2SBidding) {
                    // Only bids send a win notification, with ecpm as both price arguments, before
                    // the view is attached.
                    mSplashExpressAd.sendWinNotification(ecpm, ecpm);
                }

                // The container is emptied first so the splash view is its only child.
                mAdContainerView.removeAllViews();
                mAdContainerView.addView(view);
            } else {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                tpError.setErrorMessage("expressAdView == null");
                mShowListener.onAdVideoError(tpError);
            }
        } else {
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorMessage("mSplashExpressAd == null || mAdContainerView == null");
            mShowListener.onAdVideoError(tpError);
        }
    }

    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        try {
            // The CNY price is scaled by 100 and truncated. For example, "12.34" becomes 1234, and
            // "0.005" becomes 0.
            long ecm = BigDecimal.valueOf(Double.valueOf(auctionPriceCny)).multiply(BigDecimal.valueOf(100)).longValue();
            Log.i(TAG, "setLossNotifications PriceCny : " + auctionPriceCny + ", ecpm :" + ecm);
            // Loss is reported with code 1, the label "others" and the app's package name.
            mSplashExpressAd.sendLossNotification(ecm, 1, "others", getValidContext().getPackageName());
        }catch (Throwable e){

        }

    }

    private void loadFailed(TPError mTpError, String code, String errorMsg) {
        // During a bid only the code and message reach the bidding listener. Otherwise the TPError
        // is filled with them and passed to the load listener.
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, errorMsg);
            }
        } else {
            if (mTpError != null && mLoadAdapterListener != null) {
                mTpError.setErrorCode(code);
                mTpError.setErrorMessage(errorMsg);
                mLoadAdapterListener.loadAdapterLoadFailed(mTpError);
            }
        }
    }

    @Override
    public void clean() {
        if (mSplashExpressAd != null) {
            mSplashExpressAd.release();
            mSplashExpressAd = null;
        }
    }

    @Override
    public boolean isReady() {
        // True from a successful load or bid until a failure or clean() nulls the ad.
        return mSplashExpressAd != null;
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
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serverParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        // The flag must be set before loadCustomAd, so its early-return check and every result
        // follow the bidding path.
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }

}
