/*
 * Connects one Helium rewarded placement to the CustomEventInterstitial contract, in the same way
 * as the interstitial adapter but also carrying a reward. loadInterstitial reads the ids, currency
 * name and amount from serverExtras. It registers both the caller's listener and a HeliumPidReward
 * under the placement id in the shared callback router. It then builds the Helium rewarded ad,
 * applies privacy flags and loads only after HeliumInitManager reports success. Helium callbacks
 * report bid price, load, show, close or failure, and didReceiveReward reads the stored reward
 * back from the router to report its currency and amount.
 */
package com.tradplus.ads.helium_ads;

import android.content.Context;
import android.util.Log;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlusErrorCode;

import java.util.HashMap;
import java.util.Map;

public class HeliumRewardAd extends CustomEventInterstitial {

    private final static String TAG = HeliumRewardAd.class.getSimpleName();
    String appId;
    String appSignature;
    String mPlacementId;
    /**
     * Null until loadInterstitial runs; while null, showInterstitial does nothing and
     * isReadyInterstitial returns false.
     */
    private HeliumRewardedAd mHeliumReward;
    private HeliumInterstitialCallbackRouter heliumInterstitialCallbackRouter;
    /**
     * These are set only when serverExtras has entries, so otherwise they keep earlier values, or
     * null on a first load, and the reward is still built from them.
     */
    private String mCurrencyName;
    private String mAmount;

    private CustomEventInterstitial.CustomEventInterstitialListener mCEIListener;

    @Override
    protected void loadInterstitial(
            Context context,
            CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras) {

        Log.i(TAG, "loadInterstitial: ");
        if (serverExtras != null && serverExtras.size() > 0) {
            appId = serverExtras.get("appId");
            mPlacementId = serverExtras.get("placementId");
            appSignature = serverExtras.get("app_signature");
            // "amount" is parsed as a decimal integer in the reward callback. For example, "10"
            // becomes 10, while null, "" or "1.5" give an amount of 0.
            mCurrencyName = serverExtras.get("currencyName");
            mAmount = serverExtras.get("amount");
        }
        Log.i(TAG, "loadInterstitial: " + appId + "::" + appSignature + "::" + mPlacementId);
        // The reward is built even when currency or amount is null, and it is stored under the
        // placement id so didReceiveReward can look it up by mPlacementId.
        HeliumPidReward heliumPidReward = new HeliumPidReward(mCurrencyName, mAmount);
        heliumInterstitialCallbackRouter = HeliumInterstitialCallbackRouter.getInstance();
        heliumInterstitialCallbackRouter.addListener(mPlacementId, customEventInterstitialListener);
        heliumInterstitialCallbackRouter.addPidListener(mPlacementId, heliumPidReward);

        mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
        // The ad is built before SDK init so initSuccess can load it; the listener field it
        // receives is set during construction.
        mHeliumReward = new HeliumRewardedAd(mPlacementId, heliumRewardedAdListener);
        HeliumPrivacyUtil.suportGDPR(localExtras);
        // Loading waits for the init manager; on initError the listener gets CONFIGURATION_ERROR
        // with the message and code from init.
        HeliumInitManager.getInstance().initSDK(context, serverExtras, new HeliumInitManager.InitCallback() {
            @Override
            public void initSuccess() {
                if (mHeliumReward != null) {
                    Log.i(TAG, "loadInterstitial load: ");
                    mHeliumReward.load();
                }
            }

            @Override
            public void initError(String code, String msg) {
                Log.d(TAG, "Helium SDK failed to initialize. Reason: " + msg);
                // CONFIGURATION_ERROR is a shared constant, so its message and code are
                // overwritten right before it is reported.
                TradPlusErrorCode.CONFIGURATION_ERROR.setErrormessage(msg);
                TradPlusErrorCode.CONFIGURATION_ERROR.setCode(code);
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.CONFIGURATION_ERROR);
            }
        });
    }

    /**
     * Every callback re-reads the listener from the router by mPlacementId rather than by the
     * placementId argument Helium passes in.
     */
    final HeliumRewardedAdListener heliumRewardedAdListener = new HeliumRewardedAdListener() {

        @Override
        public void didReceiveWinningBid(String s, HashMap<String, String> hashMap) {
            Log.i(TAG, "didReceiveWinningBid: " + s + "::" + hashMap.toString());
            CustomEventBidingCallback customEventBidingCallback = getCustomEventBidingCallback();
            // The price is passed on only when a bidding callback exists and the bid map is
            // non-empty; a missing "price" key passes null.
            if (customEventBidingCallback != null && hashMap.size() > 0) {
                customEventBidingCallback.onBidingInfo(hashMap.get("price"));
            }
        }

        @Override
        public void didCache(String placementId, HeliumAdError heliumAdError) {
            mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            // A non-null error means the ad did not cache; its numeric code is converted to text,
            // so 3 becomes "3", and reported as CACHE_FAILED.
            if (heliumAdError != null) {
                Log.i(TAG, "didCache msg: :s:" + placementId + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode.CACHE_FAILED.setErrormessage(heliumAdError.getMessage());
                TradPlusErrorCode.CACHE_FAILED.setCode(String.valueOf(heliumAdError.getCode()));
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.CACHE_FAILED);
            } else {
                Log.i(TAG, "didCache: ");
                if (mCEIListener != null) {
                    mCEIListener.onInterstitialLoaded();
                }
            }
        }

        @Override
        public void didShow(String placementId, HeliumAdError heliumAdError) {
            mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            // A Helium error on show becomes SHOW_FAILED; otherwise the shown event is sent only
            // if a listener is registered.
            if (heliumAdError != null) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode.SHOW_FAILED.setErrormessage(heliumAdError.getMessage());
                TradPlusErrorCode.SHOW_FAILED.setCode(String.valueOf(heliumAdError.getCode()));
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            } else {
                if (mCEIListener != null) {
                    mCEIListener.onInterstitialShown();
                }
            }
        }

        @Override
        public void didClose(String placementId, HeliumAdError heliumAdError) {
            mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            // A Helium error on close becomes CLOSE_FAILED instead of a dismissal.
            if (heliumAdError != null) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode.CLOSE_FAILED.setErrormessage(heliumAdError.getMessage());
                TradPlusErrorCode.CLOSE_FAILED.setCode(String.valueOf(heliumAdError.getCode()));
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.CLOSE_FAILED);
            } else {
                if (mCEIListener != null) {
                    mCEIListener.onInterstitialDismissed();
                }
            }
        }

        @Override
        public void didReceiveReward(String placementId, String rewardId) {
            mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            if (mCEIListener != null) {
                // The reward entry is looked up by mPlacementId. An amount that is not an int, or
                // is missing, is rewarded as 0.
                HeliumPidReward mIntergralPidReward = heliumInterstitialCallbackRouter.getMIntergralPidReward(mPlacementId);
                int amount = 0;
                try {
                    // With a stored amount of "25", the parse gives 25 and the reward is reported
                    // as 25 units of the stored currency.
                    amount = Integer.parseInt(mIntergralPidReward.getAmount());
                } catch (NumberFormatException e) {
                    // amount stays 0
                }
                // The currency is passed as stored, so it is null when serverExtras had no
                // "currencyName".
                mCEIListener.onInterstitialRewarded(mIntergralPidReward.getCurrency(), amount);
            }
        }

    };

    @Override
    protected void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // A missing or unready ad makes show a silent no-op, with no failure callback.
        if (mHeliumReward != null && mHeliumReward.readyToShow()) {
            mHeliumReward.show();
        }
    }

    @Override
    protected void onInvalidate() {
        Log.i(TAG, "onInvalidate: ");
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        Log.i(TAG, "getLifecycleListener: ");
        // Returns null, so this adapter supplies no lifecycle listener.
        return null;
    }

    @Override
    protected boolean isReadyInterstitial() {
        Log.i(TAG, "isReadyInterstitial: " + (mHeliumReward != null && mHeliumReward.readyToShow()));
        // Gives false until an ad object exists, then returns Helium's readyToShow, which is the
        // same condition as the logged value.
        if (mHeliumReward != null) {
            return mHeliumReward.readyToShow();
        } else {
            return false;
        }
    }

}
