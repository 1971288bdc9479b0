/*
 * Adapts the Kwai interstitial SDK to the TradPlus interstitial adapter contract, in either a
 * plain load mode or a client-side (C2S) bidding mode. A load first initialises the SDK through
 * KwaiInitManager, then request() builds a fresh Kwai loader and asks it for an ad. Load results
 * arrive on adAdLoadListener and show events on adListener, and both are turned into calls on the
 * inherited load and show listeners. In bidding mode getC2SBidding must run first: the first load
 * reports the ad's price instead of a load result, and a later loadCustomAd call reports the
 * cached ad as loaded without a new request. Failures on every path go through loadFailed, which
 * picks the listener that matches the current mode.
 */
package com.tradplus.ads.kwai;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAd;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdConfig;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdRequest;
import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;
import com.kwai.network.sdk.loader.common.interf.IKwaiBidController;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class KwaiInterstitial extends TPInterstitialAdapter {

    private static final String TAG = "KwaiInterstitial";

    /**
     * Built anew by each request() that reaches the SDK; clean() releases it and sets it back to
     * null.
     */
    private IKwaiAdLoader<KwaiInterstitialAdRequest> mKwaiInterstitialAdLoader = null;
    /**
     * Ad from the last successful load, null until onAdLoadSuccess gets a non-null ad; showAd,
     * isReady and the bid win and loss reports all read it.
     */
    private KwaiInterstitialAd mKwaiInterstitialAd;
    private String mPlacementId;
    private boolean isC2SBidding; //mark current ad is bidding
    /**
     * Set once a bidding load has produced a priced ad; together with isC2SBidding it makes
     * request() skip the network and makes onAdShow send the bid win.
     */
    private boolean isBiddingLoaded;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Kwai request id of the loaded ad, kept only when non-empty, and attached to the network info
     * map at show time.
     */
    private String mTrackId;
    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localMap, Map<String, String> serverMap) {
        // With no load listener there is nobody to notify unless getC2SBidding has set bidding
        // mode, so the call is dropped silently.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }

        // A null or empty server map leaves the placement id and name from any earlier call
        // unchanged.
        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }
        }

        // request() runs only after a successful init; an init failure goes through loadFailed so
        // bidding and plain loads each get their own error callback.
        KwaiInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                loadFailed(new TPError("Third-party network SDK failed to init"), errorCode, errorMsg);
            }
        });

    }


    private void request() {
        // Second phase of a bidding flow: the ad was already fetched and priced, so the load is
        // reported complete with no new request.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        KwaiAdLoaderManager loaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        // A null loader manager is reported as an init failure, with an empty code and the reason
        // in the message.
        if (loaderManager == null) {
            loadFailed(new TPError("Third-party network SDK failed to init"), "", "loaderManager == null");
            return;
        }

        //build a KwaiInterstitialAdLoader with KwaiInterstitialAdConfig
        mKwaiInterstitialAdLoader =
                loaderManager.buildInterstitialAdLoader(new KwaiInterstitialAdConfig.Builder(adAdLoadListener)
                        .withKwaiInterstitialAdListener(adListener).build());
        KwaiInterstitialAdRequest kwaiInterstitialAdRequest = new KwaiInterstitialAdRequest(mPlacementId);
        kwaiInterstitialAdRequest.extParams.put("knMediationType", String.valueOf(3));
        //load interstitial
        mKwaiInterstitialAdLoader.loadAd(kwaiInterstitialAdRequest);

    }


    private final AdLoadListener<KwaiInterstitialAd> adAdLoadListener = new AdLoadListener<KwaiInterstitialAd>() {
        @Override
        public void onAdLoadStart(String requestId) {

        }

        @Override
        public void onAdLoadSuccess(String requestId, KwaiInterstitialAd kwaiInterstitialAd) {
            Log.i(TAG, "onAdLoadSuccess: ");
            // A success callback without an ad is turned into a load failure, so no listener sees
            // a loaded state with nothing to show.
            if (kwaiInterstitialAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadSuccess,but kwaiInterstitialAd == null");
                return;
            }

            mKwaiInterstitialAd = kwaiInterstitialAd;
            setNetworkObjectAd(kwaiInterstitialAd);

            if (!TextUtils.isEmpty(requestId)) {
                mTrackId = requestId;
            }

            // In bidding mode the price string becomes the bid and the load listener is not
            // called; for example a price of "1.25" is reported as ecpm 1.25 in the map passed to
            // onC2SBiddingResult.
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    String price = kwaiInterstitialAd.getPrice();
                    // A null or empty price cannot be bid, so the bid fails; passing a null
                    // TPError is fine because loadFailed ignores it in bidding mode.
                    if (TextUtils.isEmpty(price)) {
                        loadFailed(null, "", "ecpmLevel is Empty");
                        return;
                    }
                    isBiddingLoaded = true;
                    Map<String, Object> tpBidInfo = new HashMap<>();
                    tpBidInfo.put("ecpm", Double.parseDouble(price));
                    onC2STokenListener.onC2SBiddingResult(tpBidInfo);
                }
            } else {
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void onAdLoadFailed(String requestId, KwaiError kwaiError) {
            Log.i(TAG, "onAdLoadFailed: ");
            TPError tpError = new TPError("Third-party network failed to provide an ad.");
            // The int code is sent as a string, so code 5 becomes "5"; a null Kwai error gives an
            // empty code and message.
            if (kwaiError != null) {
                int errorCode = kwaiError.getCode();
                String errorMsg = kwaiError.getMsg();
                loadFailed(tpError, errorCode + "", errorMsg);
                Log.i(TAG, "KwaiError code: " + errorCode + ", msg :" + errorMsg);
            } else {
                loadFailed(tpError, "", "");
            }
        }

    };


    /**
     * Reports a won auction to Kwai; it runs only from onAdShow for a bidding-loaded ad, and does
     * nothing if the ad or its bid controller is missing.
     */
    private void mockBidWin() {
        if (mKwaiInterstitialAd != null) {
            IKwaiBidController kwaiBidController = mKwaiInterstitialAd.getBidController();
            if (kwaiBidController != null) {
                kwaiBidController.sendBidWin();
                Log.i(TAG, "sendBidWin: ");
            }
        }

    }


    /**
     * Reports a lost auction to the Kwai bid controller; the auction prices and the loss reason
     * are not forwarded.
     */
    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        if (mKwaiInterstitialAd != null) {
            IKwaiBidController kwaiBidController = mKwaiInterstitialAd.getBidController();
            if (kwaiBidController != null) {
                kwaiBidController.sendBidLose();
                Log.i(TAG, "sendBidLose: ");
            }
        }
    }


    private final IKwaiInterstitialAdListener adListener = new IKwaiInterstitialAdListener() {
        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            // The bid win is sent when the ad is shown, not when the bid result is reported, and
            // only for an ad fetched in bidding mode.
            if (isC2SBidding && isBiddingLoaded) {
                mockBidWin();
            }

            if (!TextUtils.isEmpty(mTrackId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("network_requestId", mTrackId);
                setNetworkhashMap(map);
            }

            // The single Kwai show event is reported as both shown and video start, in that order.
            if (mShowListener != null) {
                mShowListener.onAdShown();
                mShowListener.onAdVideoStart();
            }
        }


        @Override
        public void onAdShowFailed(KwaiError kwaiError) {
            Log.i(TAG, "onAdShowFailed: ");
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            // The Kwai code and message are copied into the TPError; without a Kwai error only the
            // generic message is sent.
            if (kwaiError != null) {
                int errorCode = kwaiError.getCode();
                String errorMsg = kwaiError.getMsg();
                tpError.setErrorCode(errorCode + "");
                tpError.setErrorMessage(errorMsg);
                Log.i(TAG, "KwaiError code: " + errorCode + ", msg :" + errorMsg);
            }

            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }


        /**
         * Ad clicked
         */
        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }


        @Override
        public void onAdClose() {
            // Closing is reported, and logged, only when a show listener exists.
            if (mShowListener != null) {
                Log.i(TAG, "onAdClose: ");
                mShowListener.onAdClosed();
            }
        }


        @Override
        public void onAdPlayComplete() {
            Log.i(TAG, "onAdPlayComplete: ");
            if (mShowListener != null) {
                mShowListener.onAdVideoEnd();
            }
        }
    };


    /**
     * Routes a failure by mode: bidding passes only the code and message and ignores tpError,
     * while a plain load writes them into tpError and reports it only if tpError and the load
     * listener are both non-null.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
        } else {
            if (null != tpError && mLoadAdapterListener != null) {
                tpError.setErrorCode(errorCode);
                tpError.setErrorMessage(errorMsg);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }


    @Override
    public boolean isReady() {
        // Both a loaded ad and the SDK's own readiness check are needed; a null ad gives false
        // without calling the SDK.
        return mKwaiInterstitialAd != null && mKwaiInterstitialAd.isReady();
    }


    @Override
    public void clean() {
        // Only the loader is released; the loaded ad field keeps its value.
        if (mKwaiInterstitialAdLoader != null) {
            mKwaiInterstitialAdLoader.release();
            mKwaiInterstitialAdLoader = null;
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return KwaiAdSDK.getSDKVersion();
    }

    @Override
    public void showAd() {
        // Each failure before showing is sent as a video error to the show listener, if there is
        // one, and ends the call without touching the SDK.
        if (mKwaiInterstitialAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
            return;
        }

        // The ad is shown on the activity that GlobalTradPlus holds, not on the context passed to
        // the load.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }

        mKwaiInterstitialAd.show(activity);
    }


    /**
     * Starts the bidding flow: the token listener and flag must be set before loadCustomAd, so
     * that its guard lets the call through and every result goes to the bidding listener.
     */
    @Override
    public void getC2SBidding(Context context, Map<String, Object> localMap, Map<String, String> serverMap, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localMap, serverMap);

    }

}
