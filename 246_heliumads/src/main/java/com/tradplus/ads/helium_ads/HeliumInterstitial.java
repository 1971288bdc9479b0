/*
 * Adapts a Helium SDK interstitial to the TradPlus interstitial adapter contract. loadCustomAd
 * reads the app id, placement id and signature from the server extras and registers the load
 * listener with the shared HeliumInterstitialCallbackRouter under the placement id. It then
 * creates the ad object and starts SDK initialisation, and the ad loads only once initialisation
 * succeeds. SDK callbacks arrive on the listener field, which fetches the load listener again from
 * the router and turns cache, show and close results into TradPlus load or show events. showAd
 * registers the show listener with the router and shows only an ad that reports ready, so it must
 * follow a successful load.
 */
package com.tradplus.ads.helium_ads;

import android.content.Context;
import android.util.Log;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class HeliumInterstitial extends TPInterstitialAdapter {
    private final static String TAG = HeliumInterstitial.class.getSimpleName();
    /**
     * Set from serverExtras on each load; when that map is null or empty the assignments are
     * skipped, so these keep an earlier load's values or stay null.
     */
    String appId;
    String appSignature;
    private HeliumInterstitialAd mHeliumInterstitialAd;
    String mPlacementId;
    /**
     * Set on the first load, so showAd skips show-listener registration while this is still null.
     */
    private HeliumInterstitialCallbackRouter heliumInterstitialCallbackRouter;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.i(TAG, "loadInterstitial: ");
        // Without a load listener there is nowhere to report results, so loading stops before any
        // SDK work.
        if (null == mLoadAdapterListener) {
            return;
        }
        if (null != serverExtras && serverExtras.size() > 0) {
            appId = serverExtras.get("appId");
            mPlacementId = serverExtras.get("placementId");
            appSignature = serverExtras.get("app_signature");
        }
        Log.i(TAG, "loadInterstitial: " + appId + "::" + mPlacementId);
        heliumInterstitialCallbackRouter = HeliumInterstitialCallbackRouter.getInstance();
        // Register, then read back: from here on the adapter reports to whatever listener the
        // router keeps for this placement id, and didCache fetches it again.
        heliumInterstitialCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        mLoadAdapterListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
        // The listener field is an instance initializer, so it is already set when this runs; the
        // ad is built now but loaded only in initSuccess.
        mHeliumInterstitialAd = new HeliumInterstitialAd(mPlacementId, heliumInterstitialAdListener);
        Log.i(TAG, "loadInterstitial: " + AppKeyManager.getInstance().isInited(appId, AppKeyManager.AdType.INTERSTITIAL));

        // Privacy settings from the local extras are applied before the SDK is initialised.
        HeliumPrivacyUtil.suportGDPR(localExtras);
        HeliumInitManager.getInstance().initSDK(context, serverExtras, new HeliumInitManager.InitCallback() {
            @Override
            public void initSuccess() {
                if (null != mHeliumInterstitialAd) {
                    Log.i(TAG, "loadInterstitial load: ");
                    mHeliumInterstitialAd.load();
                }
            }

            @Override
            public void initError(String code, String msg) {
                Log.d(TAG, "Helium SDK failed to initialize. Reason: " + msg);
                // Init failure becomes a configuration error carrying the SDK's code and message,
                // and no load is attempted.
                TradPlusErrorCode error = TradPlusErrorCode.CONFIGURATION_ERROR;
                error.setErrormessage(msg);
                error.setCode(code);
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(error);
                }
            }
        });
    }

    /**
     * In every callback below, a non-null HeliumAdError marks failure and a null one marks
     * success.
     */
    final HeliumInterstitialAdListener heliumInterstitialAdListener = new HeliumInterstitialAdListener() {
        @Override
        public void didReceiveWinningBid(String placementName, HashMap<String, String> winningBidInfo) {
            Log.i(TAG, "didReceiveWinningBid: " + placementName + "::" + winningBidInfo.toString());
        }

        @Override
        public void didCache(String s, HeliumAdError heliumAdError) {
            // Fetched from the router on each cache result, so a listener registered later for the
            // same placement id receives this result.
            mLoadAdapterListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            if (null != heliumAdError) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode error = TradPlusErrorCode.CACHE_FAILED;
                error.setErrormessage(heliumAdError.getMessage());
                error.setCode(String.valueOf(heliumAdError.getCode()));
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(error);
                }

            } else {
                Log.i(TAG, "didCache: ");
                if (mLoadAdapterListener != null) {
                    // Success passes no extra data to the TradPlus load listener.
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void didShow(String s, HeliumAdError heliumAdError) {
            if (null != heliumAdError) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                // Show failure maps to SHOW_FAILED and is reported through onAdVideoError, the
                // same callback used for close failures below.
                TradPlusErrorCode error = TradPlusErrorCode.SHOW_FAILED;
                error.setErrormessage(heliumAdError.getMessage());
                error.setCode(String.valueOf(heliumAdError.getCode()));
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(error);
                }
            } else {
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

        }

        @Override
        public void didClose(String s, HeliumAdError heliumAdError) {
            if (null != heliumAdError) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode error = TradPlusErrorCode.CLOSE_FAILED;
                error.setErrormessage(heliumAdError.getMessage());
                error.setCode(String.valueOf(heliumAdError.getCode()));
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(error);
                }
            } else {
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        }
    };




    @Override
    public void showAd() {
        Log.i(TAG, "showInterstitial: ");
        if (null != heliumInterstitialCallbackRouter && null != mShowListener) {
            heliumInterstitialCallbackRouter.addShowListener(mPlacementId, mShowListener);
        }
        // If the ad is not ready, nothing is shown and no show callback fires.
        if (null != mHeliumInterstitialAd && mHeliumInterstitialAd.readyToShow()) {
            mHeliumInterstitialAd.show();
        }
    }

    @Override
    public boolean isReady() {
        Log.i(TAG, "isReadyInterstitial: " + (mHeliumInterstitialAd != null && mHeliumInterstitialAd.readyToShow()));
        // Readiness comes straight from the SDK ad; false before the first load creates it.
        if (mHeliumInterstitialAd != null) {
            return mHeliumInterstitialAd.readyToShow();
        }
        return false;
    }

    @Override
    public String getNetworkName() {
        // The network name is looked up by RequestUtils under the key "30", the same key the
        // rewarded adapter uses.
        return RequestUtils.getInstance().getCustomAs("30");
    }


    @Override
    public String getNetworkVersion() {
        return HeliumSdk.getVersion();
    }
}
