/*
 * Adapts the Kwai rewarded ad SDK to the TradPlus reward adapter contract, in either a plain load
 * mode or a client-side (C2S) bidding mode. loadCustomAd reads the placement, name and
 * always-reward setting, initialises the SDK through KwaiInitManager, and then request() builds a
 * new Kwai reward loader and loads an ad. adAdLoadListener turns load results into load or bid
 * callbacks. rewardAdListener turns show events into show callbacks and decides at close whether
 * to grant the reward. In bidding mode getC2SBidding must come first, so the first load reports a
 * price and a later load reuses the cached ad. Every failure goes through loadFailed, which picks
 * the listener for the current mode.
 */
package com.tradplus.ads.kwai;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAd;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdConfig;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdRequest;
import com.kwai.network.sdk.loader.business.reward.interf.IKwaiRewardAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;
import com.kwai.network.sdk.loader.common.interf.IKwaiBidController;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class KwaiInterstitialVideo extends TPRewardAdapter {

    private final static String TAG = "TaurusxRewardVideo";
    /**
     * Replaced by every request() that reaches the SDK, and released and cleared by clean().
     */
    private IKwaiAdLoader<KwaiRewardAdRequest> mKwaiRewardAdAdLoader = null;
    /**
     * Last successfully loaded ad; showAd, isReady and the bid win and loss reports read it, and
     * it stays null until a non-null ad arrives.
     */
    private KwaiRewardAd mKwaiRewardAd;
    /**
     * Set by onRewardEarned and read in onAdClose to decide whether the reward callback fires.
     */
    private boolean hasGrantedReward = false;
    /**
     * When true, onAdClose reports a reward even if the SDK never reported one earned.
     */
    private boolean alwaysRewardUser;
    private String mPlacementId;
    private boolean isC2SBidding; //mark current ad is bidding
    /**
     * True once a bidding load has reported its price; it lets request() skip reloading and lets
     * onAdShow send the bid win.
     */
    private boolean isBiddingLoaded;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Request id kept only when non-empty, and attached to the network info map when the ad shows.
     */
    private String mTrackId;
    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localMap, Map<String, String> serverMap) {

        // Dropped silently when there is neither a load listener nor bidding mode, since no one
        // could receive the result.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }

        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
            // The value is parsed as an integer: "1" turns always-reward on, "0" or any other
            // number turns it off, and an absent or empty value leaves the flag unchanged (false
            // by default).
            String always_Reward = serverMap.get("always_reward");
            if (!TextUtils.isEmpty(always_Reward)) {
                int isAllReward = Integer.parseInt(always_Reward);
                alwaysRewardUser = (isAllReward == 1 ? true : false);
            }
            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }
        }
        // The request starts only once init succeeds; an init error goes through loadFailed with
        // the code and message from the init manager.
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
        // A bidding ad already priced in the first phase is reported loaded at once, without a
        // second network request.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        KwaiAdLoaderManager loaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        // A null loader manager counts as an init failure, with an empty code and the reason as
        // the message.
        if (loaderManager == null) {
            loadFailed(new TPError("Third-party network SDK failed to init"), "", "loaderManager == null");
            return;
        }

        //build a reward ad loader with KwaiRewardAdConfig
        mKwaiRewardAdAdLoader = loaderManager.buildRewardAdLoader(
                new KwaiRewardAdConfig.Builder(adAdLoadListener)
                        .withKwaiRewardAdListener(rewardAdListener)
                        .build());

        KwaiRewardAdRequest kwaiRewardAdRequest = new KwaiRewardAdRequest(mPlacementId);
        kwaiRewardAdRequest.extParams.put("knMediationType", String.valueOf(3));
        //load rewardVideo
        mKwaiRewardAdAdLoader.loadAd(kwaiRewardAdRequest);
    }

    private final AdLoadListener<KwaiRewardAd> adAdLoadListener = new AdLoadListener<KwaiRewardAd>() {
        @Override
        public void onAdLoadStart(String requestId) {

        }

        @Override
        public void onAdLoadSuccess(String requestId, KwaiRewardAd kwaiRewardAd) {
            // A success callback without an ad is reported as a failure, so the adapter never
            // reaches a loaded state with no ad.
            if (kwaiRewardAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadSuccess,but kwaiRewardAd == null");
                return;
            }

            mKwaiRewardAd = kwaiRewardAd;
            setNetworkObjectAd(kwaiRewardAd);

            if (!TextUtils.isEmpty(requestId)) {
                mTrackId = requestId;
            }

            // Bidding mode reports only the price: for example "0.8" becomes ecpm 0.8 in the map
            // given to onC2SBiddingResult, and the load listener stays untold until the second
            // phase.
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    String price = kwaiRewardAd.getPrice();
                    // An empty price cannot be bid; the null TPError is ignored because loadFailed
                    // only uses the code and message in bidding mode.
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
                Log.i(TAG, "onAdLoadSuccess: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void onAdLoadFailed(String requestId, KwaiError kwaiError) {
            Log.i(TAG, "onAdLoadFailed: ");
            TPError tpError = new TPError("Third-party network failed to provide an ad.");
            // The Kwai int code is passed on as a string, for example 5 as "5"; a null Kwai error
            // gives an empty code and message.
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
     * Tells Kwai the bid won; called only from onAdShow for a bidding-loaded ad, and a no-op if
     * the ad or its bid controller is null.
     */
    private void mockBidWin() {
        if (mKwaiRewardAd != null) {
            IKwaiBidController kwaiBidController = mKwaiRewardAd.getBidController();
            if (kwaiBidController != null) {
                kwaiBidController.sendBidWin();
                Log.i(TAG, "sendBidWin: ");
            }
        }

    }

    /**
     * Sends a loss to the Kwai bid controller; the auction prices and reason given by the caller
     * are not passed on.
     */
    @Override
    public void setLossNotifications(String auctionPrice, String auctionPriceCny, String lossReason) {
        if (mKwaiRewardAd != null) {
            IKwaiBidController kwaiBidController = mKwaiRewardAd.getBidController();
            if (kwaiBidController != null) {
                kwaiBidController.sendBidLose();
                Log.i(TAG, "sendBidLose: ");
            }
        }
    }

    private final IKwaiRewardAdListener rewardAdListener = new IKwaiRewardAdListener() {
        @Override
        public void onRewardEarned() {
            Log.i(TAG, "onRewardEarned: ");
            hasGrantedReward = true;
        }


        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            // The win is reported at show time and only for an ad that came through bidding.
            if (isC2SBidding && isBiddingLoaded) {
                mockBidWin();
            }

            if (!TextUtils.isEmpty(mTrackId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("network_requestId", mTrackId);
                setNetworkhashMap(map);
            }

            // One Kwai show event is reported as both shown and video start, in that order.
            if (mShowListener != null) {
                mShowListener.onAdShown();
                mShowListener.onAdVideoStart();
            }
        }


        @Override
        public void onAdShowFailed(KwaiError kwaiError) {
            Log.i(TAG, "onAdShowFailed: ");
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            // The Kwai code and message replace the defaults; without a Kwai error only the
            // generic message reaches the listener.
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
            if (mShowListener != null) {
                // The reward is reported before closing when the SDK reported it earned or
                // always-reward is on; with no show listener neither the reward nor the close is
                // reported.
                if (hasGrantedReward || alwaysRewardUser) {
                    mShowListener.onReward();
                }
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
     * Chooses the callback by mode: bidding gets the code and message and tpError is ignored,
     * while a plain load fills tpError and reports it only when tpError and the load listener are
     * both non-null.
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
        // A null ad gives false without asking the SDK; otherwise the SDK's own readiness decides.
        return mKwaiRewardAd != null && mKwaiRewardAd.isReady();
    }


    @Override
    public void showAd() {
        // Each early failure is reported as a video error to the show listener, if present, and
        // the SDK is not called.
        if (mKwaiRewardAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
            return;
        }

        // The ad is shown on the activity held by GlobalTradPlus rather than on the context given
        // to the load.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }
        mKwaiRewardAd.show(activity);

    }

    @Override
    public void clean() {
        // Only the loader is released; the loaded ad and the reward flags keep their values.
        if (mKwaiRewardAdAdLoader != null) {
            mKwaiRewardAdAdLoader.release();
            mKwaiRewardAdAdLoader = null;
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

    /**
     * Starts the bidding flow: the listener and flag are set before loadCustomAd, so its guard
     * passes and every result goes to the bidding listener.
     */
    @Override
    public void getC2SBidding(Context context, Map<String, Object> localMap, Map<String, String> serverMap, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localMap, serverMap);
    }
}
