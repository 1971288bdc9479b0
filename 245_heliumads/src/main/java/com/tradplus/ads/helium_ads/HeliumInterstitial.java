/*
 * Connects one Helium interstitial placement to the CustomEventInterstitial contract.
 * loadInterstitial reads the app id, signature and placement id from serverExtras. It registers
 * the caller's listener with the shared callback router under that placement id, builds the Helium
 * ad with the inner listener, and applies privacy flags from localExtras. It calls load() only
 * after HeliumInitManager reports success. Helium then drives the inner listener, and its cache,
 * show and close results become loaded, shown and dismissed events, or a failure carrying Helium's
 * message and code.
 */
package com.tradplus.ads.helium_ads;

import android.content.Context;
import android.util.Log;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;

import java.util.HashMap;
import java.util.Map;

public class HeliumInterstitial extends CustomEventInterstitial {

    private final static String TAG = HeliumInterstitial.class.getSimpleName();
    /**
     * Created on each loadInterstitial call and null before the first one, so until then
     * isReadyInterstitial returns false and showInterstitial does nothing.
     */
    private HeliumInterstitialAd mHeliumInterstitialAd;
    /**
     * These ids are assigned only when serverExtras has entries, so a load with null or empty
     * extras keeps the values from an earlier load.
     */
    String appId;
    String appSignature;
    String mPlacementId;
    private HeliumInterstitialCallbackRouter heliumInterstitialCallbackRouter;

    /**
     * Each Helium callback re-reads this from the router by mPlacementId, so events go to the
     * listener registered for that placement at the time of the callback.
     */
    private CustomEventInterstitial.CustomEventInterstitialListener mCEIListener;

    @Override
    protected void loadInterstitial(
            Context context,
            CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras) {

        Log.i(TAG, "loadInterstitial: ");
        if(serverExtras!=null&&serverExtras.size()>0) {
            appId = serverExtras.get("appId");
            mPlacementId = serverExtras.get("placementId");
            appSignature = serverExtras.get("app_signature");
        }
        Log.i(TAG, "loadInterstitial: "+appId+"::"+appSignature+"::"+mPlacementId);
        // The router is a shared instance, and the listener is stored under the placement id so
        // the callbacks below can fetch it again by mPlacementId.
        heliumInterstitialCallbackRouter = HeliumInterstitialCallbackRouter.getInstance();
        heliumInterstitialCallbackRouter.addListener(mPlacementId, customEventInterstitialListener);
        mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
        // The ad is built before SDK init so initSuccess finds it non-null and can load it; the
        // listener field it receives is set during construction, before any method runs.
        mHeliumInterstitialAd = new HeliumInterstitialAd(mPlacementId, heliumInterstitialAdListener);
        Log.i(TAG, "loadInterstitial: "+AppKeyManager.getInstance().isInited(appId, AppKeyManager.AdType.INTERSTITIAL));
        // Privacy flags are pushed into the SDK before init and load, so they are already set when
        // the ad is requested.
        HeliumPrivacyUtil.suportGDPR(localExtras);
        // The full serverExtras map goes to the init manager; loading waits for initSuccess, and
        // initError reports CONFIGURATION_ERROR instead.
        HeliumInitManager.getInstance().initSDK(context, serverExtras, new HeliumInitManager.InitCallback() {
            @Override
            public void initSuccess() {
                if (mHeliumInterstitialAd != null) {
                    Log.i(TAG, "loadInterstitial load: ");
                    mHeliumInterstitialAd.load();
                }
            }

            @Override
            public void initError(String code,String msg) {
                Log.d(TAG, "Helium SDK failed to initialize. Reason: " + msg);
                // The TradPlusErrorCode constants are shared objects, so message and code are set
                // on the constant right before it is passed to the listener.
                TradPlusErrorCode.CONFIGURATION_ERROR.setErrormessage(msg);
                TradPlusErrorCode.CONFIGURATION_ERROR.setCode(code);
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.CONFIGURATION_ERROR);
            }
        });
    }

    /**
     * Assigned at construction, so it exists before loadInterstitial hands it to the Helium ad.
     */
    final HeliumInterstitialAdListener heliumInterstitialAdListener = new HeliumInterstitialAdListener() {
        @Override
        public void didReceiveWinningBid(String s, HashMap<String, String> hashMap) {
            Log.i(TAG, "didReceiveWinningBid: "+s+"::"+hashMap.toString());
            CustomEventBidingCallback customEventBidingCallback = getCustomEventBidingCallback();
            // The price is forwarded only when a bidding callback is set and the bid map is
            // non-empty; a map without a "price" key forwards null.
            if(customEventBidingCallback!=null&&hashMap.size()>0){
                customEventBidingCallback.onBidingInfo(hashMap.get("price"));
            }
        }

        @Override
        public void didCache(String placementId, HeliumAdError heliumAdError) {
            mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            // A non-null HeliumAdError marks a failed cache; its numeric code is turned into a
            // string, so code 7 becomes "7".
            if (heliumAdError != null) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode.CACHE_FAILED.setErrormessage(heliumAdError.getMessage());
                TradPlusErrorCode.CACHE_FAILED.setCode(String.valueOf(heliumAdError.getCode()));
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.CACHE_FAILED);
            } else {
                Log.i(TAG, "didCache: ");
                if(mCEIListener!=null){
                    mCEIListener.onInterstitialLoaded();
                }
            }
        }

        @Override
        public void didShow(String placementId, HeliumAdError heliumAdError) {
            mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            // A Helium error on show is reported as SHOW_FAILED; otherwise the shown event is sent
            // only if a listener was found.
            if (heliumAdError != null) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode.SHOW_FAILED.setErrormessage(heliumAdError.getMessage());
                TradPlusErrorCode.SHOW_FAILED.setCode(String.valueOf(heliumAdError.getCode()));
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            } else {
                if(mCEIListener!=null){
                    mCEIListener.onInterstitialShown();
                }
            }
        }

        @Override
        public void didClose(String placementId, HeliumAdError heliumAdError) {
            mCEIListener = heliumInterstitialCallbackRouter.getListener(mPlacementId);
            // A Helium error on close is reported as CLOSE_FAILED rather than as a dismissal.
            if (heliumAdError != null) {
                Log.i(TAG, "didCache msg: " + heliumAdError.message + ":code:" + heliumAdError.code);
                TradPlusErrorCode.CLOSE_FAILED.setErrormessage(heliumAdError.getMessage());
                TradPlusErrorCode.CLOSE_FAILED.setCode(String.valueOf(heliumAdError.getCode()));
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.CLOSE_FAILED);
            } else {
                if(mCEIListener!=null){
                    mCEIListener.onInterstitialDismissed();
                }
            }
        }
    };

    @Override
    protected void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // When the ad is missing or not ready, show is skipped and no callback is sent.
        if(mHeliumInterstitialAd!=null&&mHeliumInterstitialAd.readyToShow()){
            mHeliumInterstitialAd.show();
        }
    }

    @Override
    protected void onInvalidate() {
        Log.i(TAG, "onInvalidate: ");
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        Log.i(TAG, "getLifecycleListener: ");
        // Returns null, so no lifecycle listener is supplied for this adapter.
        return null;
    }

    @Override
    protected boolean isReadyInterstitial() {
        Log.i(TAG, "isReadyInterstitial: "+(mHeliumInterstitialAd!=null&&mHeliumInterstitialAd.readyToShow()));
        // Reports false until loadInterstitial has created the ad, then defers to Helium's
        // readyToShow.
        if(mHeliumInterstitialAd!=null){
            return mHeliumInterstitialAd.readyToShow();
        }else {
            return false;
        }
    }

}
