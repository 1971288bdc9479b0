/*
 * Connects an ad network's interstitial ad to the mediation layer's interstitial adapter.
 * loadCustomAd stores the placement and name from serverParams and starts SDK initialization
 * through KwaiInitManager. On success, request() builds a loader wired to adAdLoadListener for
 * load results and to adListener for display events. In normal mode, load results go to
 * mLoadAdapterListener. After getC2SBidding sets isC2SBidding, they go to onC2STokenListener as a
 * price, and a later loadCustomAd on the same instance reports loaded at once from the cached ad.
 * showAd displays the stored ad, and the show callbacks forward to mShowListener.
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

    /**
     * Taken from the "placementId" server parameter. It stays null if serverParams is null or
     * empty on the first load, and that null is passed on to the request.
     */
    private String mPlacementId;
    private String mName;
    /**
     * Request id from the last successful load, attached as "network_requestId" when the ad is
     * shown. An empty id on a later success keeps the earlier value.
     */
    private String mTrackId;
    private static final String TAG = "KwaiInterstitial";
    /**
     * Built anew on every real network request and released by clean().
     */
    private IKwaiAdLoader<KwaiInterstitialAdRequest> mKwaiInterstitialAdLoader = null;
    /**
     * Set only by a load success with a non-null ad. showAd, isReady and the bid win and loss
     * notices all read it.
     */
    private KwaiInterstitialAd mKwaiInterstitialAd;
    //C2S
    private boolean isC2SBidding;
    /**
     * Price string returned by the loaded ad in bidding mode. It is reported as a double and later
     * sent back unchanged as the winning price.
     */
    private String ecpmLevel;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Becomes true only once a non-empty price has been reported. It makes request() skip a new
     * network load and enables the bid-win notice at show time.
     */
    private boolean isBiddingLoaded;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Outside bidding mode, with no load listener, nobody would receive the result, so nothing
        // is loaded. In bidding mode, results go to onC2STokenListener instead.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }

        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            if (serverParams.containsKey("name")) {
                mName = serverParams.get("name");
            }
        }
        // Both outcomes arrive asynchronously. Success issues the request, and failure goes
        // through loadFailed so it reaches whichever listener the current mode uses.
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
        // Second phase of a won bid: the ad fetched during bidding is reused, so the load is
        // reported without contacting the network again.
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
        // Both listeners are attached to the config here. Load results come back through
        // adAdLoadListener, and later show events come back through adListener.
        mKwaiInterstitialAdLoader = kwaiAdLoaderManager.buildInterstitialAdLoader(new KwaiInterstitialAdConfig.Builder(adAdLoadListener).withKwaiInterstitialAdListener(adListener).build());
        KwaiInterstitialAdRequest kwaiInterstitialAdRequest = new KwaiInterstitialAdRequest(mPlacementId);
        kwaiInterstitialAdRequest.extParams.put("knMediationType", String.valueOf(3));
        mKwaiInterstitialAdLoader.loadAd(kwaiInterstitialAdRequest);
    }

    private final AdLoadListener<KwaiInterstitialAd> adAdLoadListener = new AdLoadListener<KwaiInterstitialAd>() {
        @Override
        public void onAdLoadSuccess(String requestId, KwaiInterstitialAd kwaiInterstitialAd) {
            Log.i(TAG, "onAdLoadSuccess: ");
            // A success callback without an ad object is treated as a load failure.
            if (kwaiInterstitialAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadSuccess,but kwaiInterstitialAd == null");
                return;
            }
            mKwaiInterstitialAd = kwaiInterstitialAd;
            setNetworkObjectAd(kwaiInterstitialAd);
            if (!TextUtils.isEmpty(requestId)) {
                mTrackId = requestId;
            }
            // In bidding mode, the price is reported instead of a loaded event; the loaded event
            // comes later from request(). With no bidding listener, the ad is kept but nothing is
            // reported.
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    ecpmLevel = kwaiInterstitialAd.getPrice();
                    // An empty price cannot take part in the auction, so it counts as a bidding
                    // failure. The null TPError does no harm because loadFailed ignores it in
                    // bidding mode.
                    if (TextUtils.isEmpty(ecpmLevel)) {
                        loadFailed(null, "", "ecpmLevel is Empty");
                        return;
                    }
                    isBiddingLoaded = true;
                    Map<String, Object> objectMap = new HashMap();
                    // The price string is parsed to a double, so "1.25" becomes 1.25. A
                    // non-numeric string makes Double.parseDouble throw NumberFormatException.
                    objectMap.put("ecpm", Double.parseDouble(ecpmLevel));
                    onC2STokenListener.onC2SBiddingResult(objectMap);
                }
                return;
            }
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
                // The integer code is turned into a string for the mediation error, so 7 becomes
                // "7".
                int code = kwaiError.getCode();
                String msg = kwaiError.getMsg();
                loadFailed(tpError, code + "", msg);
                Log.i(TAG, "KwaiError code: " + code + ", msg :" + msg);
            } else {
                loadFailed(tpError, "", "");
            }
        }
    };

    /**
     * Tells the network its ad won, using the ad's own earlier price as the winning price. It does
     * nothing without a loaded ad, a bid controller or a non-empty price.
     */
    private void mockBidWin() {
        if (mKwaiInterstitialAd != null) {
            IKwaiBidController bidController = mKwaiInterstitialAd.getBidController();
            if (bidController != null && !TextUtils.isEmpty(ecpmLevel)) {
                bidController.sendBidWin(ecpmLevel);
                Log.i(TAG, "sendBidWin: ");
            }
        }
    }

    /**
     * Reports a lost auction together with the winning price supplied by the mediation layer; the
     * other two arguments are not used. Nothing is sent before an ad has loaded.
     */
    @Override
    public void setLossNotifications(String winPrice, String winnerPriceCN, String reason) {
        if (mKwaiInterstitialAd != null) {
            IKwaiBidController bidController = mKwaiInterstitialAd.getBidController();
            if (bidController != null) {
                bidController.sendBidLose("0", winPrice);
                Log.i(TAG, "sendBidLose: ");
            }
        }
    }

    private final IKwaiInterstitialAdListener adListener = new IKwaiInterstitialAdListener() {
        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            // The win notice is sent at display time, not at load, and only for an ad that went
            // through bidding.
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
                // Display is reported both as shown and as video start, in that order.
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
                // Code and message are copied onto the error only when the SDK supplies one;
                // otherwise the generic message is kept with no code.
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
     * Routes a failure by mode. In bidding mode, only code and msg reach onC2STokenListener and
     * tpError is ignored. Otherwise the TPError receives the code and message and goes to
     * mLoadAdapterListener; a null TPError or a null listener drops the failure.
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
        // Ready only when an ad has loaded and the SDK also reports that ad as ready.
        return mKwaiInterstitialAd != null && mKwaiInterstitialAd.isReady();
    }

    @Override
    public void clean() {
        // Only the loader is released; the loaded ad object stays referenced, so isReady then
        // depends on the ad's own state.
        if (mKwaiInterstitialAdLoader != null) {
            mKwaiInterstitialAdLoader.release();
            mKwaiInterstitialAdLoader = null;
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
    public void showAd() {
        if (mKwaiInterstitialAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
            return;
        }
        // The ad is shown on the activity held by the mediation layer, not on a passed context.
        // Without such an activity, the show fails with an error.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity != null) {
            mKwaiInterstitialAd.show(activity);
        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
        }
    }

    @Override
    public void getC2SBidding(final Context context, Map<String, Object> localParams, Map<String, String> serverParams, OnC2STokenListener onC2STokenListener) {
        // Both fields must be set before loadCustomAd, because its first check and every load
        // callback read them to choose the bidding path.
        this.onC2STokenListener = onC2STokenListener;
        this.isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);

    }
}
