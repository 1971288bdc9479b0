/*
 * Connects an ad network's rewarded ad to the mediation layer's reward adapter. loadCustomAd reads
 * the placement, name and the always_reward switch from serverParams, then starts initialization
 * through KwaiInitManager. On success, request() builds a loader wired to adAdLoadListener for
 * load results and to rewardAdListener for playback events. In normal mode, load results go to
 * mLoadAdapterListener. In client-side bidding mode, entered through getC2SBidding, they go to
 * onC2STokenListener as a price, and a later load on the same instance reuses the bid ad. On
 * close, the reward is reported when the network signalled it or when always_reward forces it.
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

    /**
     * Taken from the "placementId" server parameter and left null if serverParams is null or empty
     * on the first load.
     */
    private String mPlacementId;
    private String mName;
    private static final String TAG = "KwaiRewardVideo";
    /**
     * Request id of the last successful load, reported as "network_requestId" when the ad is
     * shown.
     */
    private String mTrackId;
    /**
     * Built anew on every real network request and released by clean().
     */
    private IKwaiAdLoader<KwaiRewardAdRequest> mKwaiRewardAdAdLoader = null;
    private KwaiRewardAd mKwaiRewardAd;
    /**
     * Set by onRewardEarned and read on close; the shown code sets it only to true.
     */
    private boolean hasGrantedReward = false;
    /**
     * Set from "always_reward": "1" gives true, and any other integer gives false. An absent or
     * empty value keeps the current setting, false by default, and a non-integer value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private boolean alwaysRewardUser;// reward on close even if onRewardEarned was not called
    //C2S
    private boolean isC2SBidding;
    /**
     * Price string from the loaded ad in bidding mode, reported as a double and later sent back
     * unchanged as the winning price.
     */
    private String ecpmLevel;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * True only after a non-empty price was reported. It makes request() reuse the ad and enables
     * the win notice when the ad is shown.
     */
    private boolean isBiddingLoaded;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Outside bidding mode, nothing is loaded when no load listener exists to receive the
        // result.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            if (!TextUtils.isEmpty(serverParams.get("always_reward"))) {
                int isAlwaysReward = Integer.parseInt(serverParams.get("always_reward"));
                alwaysRewardUser = isAlwaysReward == 1 ? true : false;
            }
            if (serverParams.containsKey("name")) {
                mName = serverParams.get("name");
            }
        }
        // Initialization reports back asynchronously. Failure goes through loadFailed so bidding
        // and normal mode each reach their own listener.
        KwaiInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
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
        // The ad fetched during a won bid is reused, so the load is reported at once without a
        // second network request.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (kwaiAdLoaderManager == null) {
            loadFailed(new TPError("Third-party network SDK failed to init"), "", "loaderManager == null");
            return;
        }

        // The load listener receives the ad, and rewardAdListener receives reward, show, click and
        // close events for that ad.
        mKwaiRewardAdAdLoader = kwaiAdLoaderManager.buildRewardAdLoader(new KwaiRewardAdConfig.Builder(adAdLoadListener).withKwaiRewardAdListener(rewardAdListener).build());
        KwaiRewardAdRequest kwaiRewardAdRequest = new KwaiRewardAdRequest(mPlacementId);
        kwaiRewardAdRequest.extParams.put("knMediationType", String.valueOf(3));
        mKwaiRewardAdAdLoader.loadAd(kwaiRewardAdRequest);
    }

    private final AdLoadListener<KwaiRewardAd> adAdLoadListener = new AdLoadListener<KwaiRewardAd>() {

        @Override
        public void onAdLoadSuccess(String requestId, KwaiRewardAd kwaiRewardAd) {
            // A success callback with no ad object is treated as a load failure.
            if (kwaiRewardAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadSuccess,but kwaiRewardAd == null");
                return;
            }
            mKwaiRewardAd = kwaiRewardAd;
            setNetworkObjectAd(kwaiRewardAd);
            if (!TextUtils.isEmpty(requestId)) {
                mTrackId = requestId;
            }
            // In bidding mode, the price is reported rather than a loaded event; with no bidding
            // listener, the ad is stored silently.
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    ecpmLevel = kwaiRewardAd.getPrice();
                    // A missing price is a bidding failure. The null TPError is harmless because
                    // loadFailed ignores it in this mode.
                    if (TextUtils.isEmpty(ecpmLevel)) {
                        loadFailed(null, "", "ecpmLevel is Empty");
                        return;
                    }
                    isBiddingLoaded = true;
                    Map<String, Object> objectMap = new HashMap();
                    // The price is parsed to a double, so "0.8" becomes 0.8; non-numeric text
                    // makes Double.parseDouble throw NumberFormatException.
                    objectMap.put("ecpm", Double.parseDouble(ecpmLevel));
                    onC2STokenListener.onC2SBiddingResult(objectMap);
                }
                return;
            }
            Log.i(TAG, "onAdLoadSuccess: ");
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
        }

        @Override
        public void onAdLoadStart(String requestId) {
        }

        @Override
        public void onAdLoadFailed(String requestId, KwaiError kwaiError) {
            Log.i(TAG, "onAdLoadFailed: ");
            TPError tpError = new TPError("Third-party network failed to provide an ad.");
            if (kwaiError != null) {
                int code = kwaiError.getCode();
                String msg = kwaiError.getMsg();
                // The integer code is passed on as text, so 7 becomes "7".
                loadFailed(tpError, code + "", msg);
                Log.i(TAG, "KwaiError code: " + code + ", msg :" + msg);
            } else {
                loadFailed(tpError, "", "");
            }
        }
    };

    /**
     * Sends the ad's own earlier price as the winning price. It is skipped without a loaded ad, a
     * bid controller or a non-empty price.
     */
    private void mockBidWin() {
        if (mKwaiRewardAd != null) {
            IKwaiBidController bidController = mKwaiRewardAd.getBidController();
            if (bidController != null && !TextUtils.isEmpty(ecpmLevel)) {
                bidController.sendBidWin(ecpmLevel);
                Log.i(TAG, "sendBidWin: ");
            }
        }
    }

    /**
     * Sends a loss notice with the winning price from the mediation layer; the other two arguments
     * are not used. It does nothing before an ad has loaded.
     */
    @Override
    public void setLossNotifications(String winPrice, String winnerPriceCN, String reason) {
        if (mKwaiRewardAd != null) {
            IKwaiBidController bidController = mKwaiRewardAd.getBidController();
            if (bidController != null) {
                bidController.sendBidLose("0", winPrice);
                Log.i(TAG, "sendBidLose: ");
            }
        }
    }

    private final IKwaiRewardAdListener rewardAdListener = new IKwaiRewardAdListener() {
        @Override
        public void onRewardEarned() {
            Log.i(TAG, "onRewardEarned: ");
            // Only records the reward; it is reported to the mediation layer when the ad closes.
            hasGrantedReward = true;
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            // The win notice is sent only for an ad that went through bidding, and only once it is
            // displayed.
            if (isC2SBidding && isBiddingLoaded) {
                mockBidWin();
            }
            if (!TextUtils.isEmpty(mTrackId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("network_requestId", mTrackId);
                setNetworkhashMap(map);
            }
            if (mShowListener != null) {
                mShowListener.onAdShown();
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void onAdShowFailed(KwaiError kwaiError) {
            Log.i(TAG, "onAdShowFailed: ");
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            if (kwaiError != null) {
                int code = kwaiError.getCode();
                String msg = kwaiError.getMsg();
                // When the SDK gives no error details, the generic message is kept without a code.
                tpError.setErrorCode(code + "");
                tpError.setErrorMessage(msg);
                Log.i(TAG, "KwaiError code: " + code + ", msg :" + msg);
            }
            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }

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
                // The reward is sent before the close event, either because the network granted it
                // or because always_reward is on. Without a show listener, neither event is sent.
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
     * In bidding mode, only code and msg go to onC2STokenListener and tpError is ignored.
     * Otherwise a non-null TPError receives the code and message and goes to mLoadAdapterListener.
     */
    private void loadFailed(TPError tpError, String code, String msg) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, msg);
            }
            return;
        }
        if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorCode(code);
            tpError.setErrorMessage(msg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public boolean isReady() {
        // Needs both a loaded ad and the SDK's own ready state.
        return mKwaiRewardAd != null && mKwaiRewardAd.isReady();
    }

    @Override
    public void showAd() {
        if (mKwaiRewardAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
            return;
        }
        // The activity comes from the mediation layer's global state; when none is available, the
        // show fails with an error instead.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity != null) {
            mKwaiRewardAd.show(activity);
        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
        }
    }

    @Override
    public void clean() {
        // Only the loader is released, while the loaded ad remains referenced.
        if (mKwaiRewardAdAdLoader != null) {
            mKwaiRewardAdAdLoader.release();
            mKwaiRewardAdAdLoader = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Null when the server parameters had no "name".
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return KwaiAdSDK.getSDKVersion();
    }

    @Override
    public void getC2SBidding(final Context context, Map<String, Object> localParams, Map<String, String> serverParams, OnC2STokenListener onC2STokenListener) {
        // These must be set before loadCustomAd runs, since its first guard and all load callbacks
        // check them to choose bidding mode.
        this.onC2STokenListener = onC2STokenListener;
        this.isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }
}
