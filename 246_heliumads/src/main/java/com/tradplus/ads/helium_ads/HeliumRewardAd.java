/*
 * Adapts a Helium SDK rewarded ad to the TradPlus reward adapter contract, sharing
 * HeliumInterstitialCallbackRouter with the interstitial adapter. loadCustomAd also reads the
 * reward currency name and amount and wraps them in a HeliumPidReward. It registers that object
 * with the router under the placement id, alongside the load listener. The ad loads once SDK
 * initialisation succeeds, and cache, show, close and reward callbacks are turned into TradPlus
 * events. showAd registers the show listener, shows the ad only when it is ready, then adopts the
 * router's show listener for the placement as its own.
 */
package com.tradplus.ads.helium_ads;

import android.content.Context;
import android.util.Log;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class HeliumRewardAd extends TPRewardAdapter {
    private final static String TAG = HeliumRewardAd.class.getSimpleName();
    String appId;
    String appSignature;
    private HeliumRewardedAd mHeliumReward;
    String mPlacementId;
    private HeliumInterstitialCallbackRouter heliumInterstitialCallbackRouter;
    /**
     * Reward currency name and amount as strings from the server extras; null when those extras
     * are missing or empty on the first load.
     */
    private String mCurrencyName;
    private String mAmount;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.i(TAG, "loadInterstitial: ");
        if (null == mLoadAdapterListener) {
            return;
        }
        if (null != serverExtras && serverExtras.size() > 0) {
            appId = serverExtras.get("appId");
            mPlacementId = serverExtras.get("placementId");
            appSignature = serverExtras.get("app_signature");
            mCurrencyName = serverExtras.get("currencyName");
            mAmount = serverExtras.get("amount");
        }
        Log.i(TAG, "loadInterstitial: " + appId + "::" + mPlacementId);
        // Built even when the currency name or amount is null, then stored per placement id in the
        // router by addPidListener.
        HeliumPidReward heliumPidReward = new HeliumPidReward(mCurrencyName, mAmount);
        heliumInterstitialCallbackRouter = HeliumInterstitialCallbackRouter.getInstance();
        heliumInterstitialCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        heliumInterstitialCallbackRouter.addPidListener(mPlacementId, heliumPidReward);

        // Read back after registering, so the adapter reports to whatever listener the router
        // keeps for this placement id.
        mLoadAdapterListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
        // The listener field is an instance initializer, so it is already set here; the ad object
        // exists before init but loads only in initSuccess.
        mHeliumReward = new HeliumRewardedAd(mPlacementId, heliumRewardedAdListener);
        HeliumPrivacyUtil.suportGDPR(localExtras);
        // Loading waits on SDK initialisation; on failure a configuration error with the SDK's
        // code and message goes to the load listener.
        HeliumInitManager.getInstance().initSDK(context, serverExtras, new HeliumInitManager.InitCallback() {
            @Override
            public void initSuccess() {
                if (null != mHeliumReward) {
                    Log.i(TAG, "loadInterstitial load: ");
                    mHeliumReward.load();
                }
            }

            @Override
            public void initError(String code, String msg) {
                Log.d(TAG, "Helium SDK failed to initialize. Reason: " + msg);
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
     * A non-null HeliumAdError in a cache, show or close callback marks failure; a null one marks
     * success.
     */
    final HeliumRewardedAdListener heliumRewardedAdListener = new HeliumRewardedAdListener() {
        @Override
        public void didReceiveWinningBid(String s, HashMap<String, String> hashMap) {
            Log.i(TAG, "didReceiveWinningBid: " + s + "::" + hashMap.toString());
        }

        @Override
        public void didCache(String placementName, HeliumAdError heliumAdError) {
            // Fetched from the router on each cache result, so the listener most recently
            // registered for this placement id gets the outcome.
            mLoadAdapterListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            if (null != heliumAdError) {
                Log.i(TAG, "didCache msg: :s:" + placementName + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode error = TradPlusErrorCode.CACHE_FAILED;
                error.setErrormessage(heliumAdError.getMessage());
                error.setCode(String.valueOf(heliumAdError.getCode()));
                mLoadAdapterListener.loadAdapterLoadFailed(error);
            } else {
                Log.i(TAG, "didCache: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void didShow(String s, HeliumAdError heliumAdError) {
            if (null != heliumAdError) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                // Show failure maps to SHOW_FAILED and goes out through onAdVideoError, as close
                // failures do below.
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

        @Override
        public void didReceiveReward(String s,  String it) {
            if (mShowListener != null) {
                mShowListener.onReward();
            }
        }
    };

    @Override
    public void showAd() {
        Log.i(TAG, "showInterstitial: ");
        // The show listener is registered under the placement id before show is called.
        if (null != heliumInterstitialCallbackRouter && null != mShowListener) {
            heliumInterstitialCallbackRouter.addShowListener(mPlacementId, mShowListener);
        }
        // An ad that is not ready is not shown, and no show callback fires.
        if (null != mHeliumReward && mHeliumReward.readyToShow()) {
            mHeliumReward.show();
        }
        if (null != heliumInterstitialCallbackRouter) {
            // After show, the adapter's own show listener is replaced by whatever the router holds
            // for this placement id, and later callbacks such as didReceiveReward use it.
            mShowListener = heliumInterstitialCallbackRouter.getShowListener(mPlacementId);
        }

    }

    @Override
    public boolean isReady() {
        Log.i(TAG, "isReadyInterstitial: " + (mHeliumReward != null && mHeliumReward.readyToShow()));
        // Readiness comes from the SDK ad; false until a load has created it.
        if (mHeliumReward != null) {
            return mHeliumReward.readyToShow();
        }
        return false;
    }

    @Override
    public String getNetworkName() {
        // Looked up under the key "30", as in the interstitial adapter.
        return RequestUtils.getInstance().getCustomAs("30");
    }

    @Override
    public String getNetworkVersion() {
        // Reports the Helium SDK's own version string.
        return HeliumSdk.getVersion();
    }
}
