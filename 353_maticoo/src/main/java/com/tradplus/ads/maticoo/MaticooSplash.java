/*
 * Adapts Maticoo splash ads to the TradPlus splash adapter contract. The SDK's splash API is
 * static and keyed by placement id. loadCustomAd stores the placement and waits for
 * MaticooInitManager to initialize; requestAd then registers a listener for that placement and
 * starts the load, with or without a bidding payload. Load results go to the load listener, and
 * display, click and close events go to the show listener. showAd and isReady query the SDK for
 * the same placement id, so a load or token call must set it first.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.splash.SplashAd;
import com.maticoo.sdk.ad.splash.SplashAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooSplash extends TPSplashAdapter {
    private static final String TAG = "MaticooSplash";
    private String mPlacementId;
    private String payload;
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtra, Map<String, String> serverExtra) {
        // An absent or empty server map fails the load immediately.
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");

            // The bidding payload is kept only if non-empty; requestAd then chooses the loadAd
            // overload that takes it.
            if(!TextUtils.isEmpty(serverExtra.get("Bidding-Payload"))){
                payload = serverExtra.get("Bidding-Payload");
            }

            if(serverExtra.containsKey("name")){
                mName = serverExtra.get("name");
            }

            // requestAd runs only after a successful init. An init failure becomes a load failure
            // carrying the init error code and message.
            MaticooInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(errorCode);
                        tpError.setErrorMessage(errorMsg);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }


    @Override
    public void clean() {
    }

    @Override
    public boolean isReady() {
        // Ready requires three things: a placement id, an ad the SDK holds for that placement, and
        // the base adapter not reporting the ad as timed out.
        return mPlacementId != null && SplashAd.isReady(mPlacementId) && !isAdsTimeOut();
    }

    @Override
    public void showAd() {
        // One error object serves both early exits; only its message differs, "showFailed
        // placement == null" or "Not Ready".
        TPError error = new TPError("Didn't find valid adv.Show Failed");
        if (mPlacementId == null) {
            error.setErrorMessage("showFailed placement == null");
            mShowListener.onAdVideoError(error);
            return;
        }
        if (!SplashAd.isReady(mPlacementId)) {
            error.setErrorMessage("Not Ready");
            mShowListener.onAdVideoError(error);
            return;
        }
        // The display outcome arrives later, through the listener set in requestAd.
        SplashAd.showAd(mPlacementId);
    }

    public void requestAd(){

        // The listener is registered for the placement before loadAd, so the callbacks of this
        // load reach this adapter.
        SplashAd.setAdListener(mPlacementId, new SplashAdListener(){
            @Override
            public void onAdLoadSuccess(String s) {

                Log.i(TAG, "onAdLoadSuccess: ");
                if (mLoadAdapterListener != null) {
                    // Splash has no ad object to pass, so the loaded callback gets null.
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdLoadFailed(String s, Error error) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String errorMessage = error.getMessage();
                    int errorCode = error.getCode();

                    tpError.setErrorMessage(errorMessage);
                    tpError.setErrorCode(errorCode + "");
                    Log.i(TAG, "onAdLoadFailed: " + "code :" + errorCode + ", message :" + errorMessage);

                }

                Log.i(TAG, "onAdLoadFailed: ");

                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdDisplayed(String s) {
                Log.i(TAG, "onAdDisplayed: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            // Display failures reach the show listener as video errors. They carry the SDK code
            // and message when the SDK supplies an Error.
            @Override
            public void onAdDisplayFailed(String s, Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String errorMessage = error.getMessage();
                    int errorCode = error.getCode();

                    tpError.setErrorMessage(errorMessage);
                    tpError.setErrorCode(errorCode + "");
                    Log.i(TAG, "onAdDisplayFailed: " + "code :" + errorCode + ", message :" + errorMessage);

                }

                Log.i(TAG, "onAdDisplayFailed: ");

                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }

            }

            @Override
            public void onAdClicked(String s) {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(String s) {
                Log.i(TAG, "onAdClosed: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        });
        // Parameters held by the init manager are attached to the placement before loading.
        SplashAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());
        // With a payload, the payload is passed along with the placement; without one, a plain
        // load runs.
        if(!TextUtils.isEmpty(payload)){
            SplashAd.loadAd(mPlacementId,payload);
        }else{
            SplashAd.loadAd(mPlacementId);
        }

    }

    @Override
    public String getNetworkName() {
        // The server-given name is preferred; without one, the fixed default is returned.
        if(TextUtils.isEmpty(mName)){
            return "zMaticoo";
        }
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener listener) {
        // The placement id is stored so the token can be generated for it after init.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
        }
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The same timestamp is passed to the token call and returned under time_stamp,
                // keeping the two paired.
                long timestamp = System.currentTimeMillis();
                String token = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + token);
                Map<String,Object> result = new HashMap<>();
                result.put("time_stamp", timestamp);
                if (listener != null) {
                    listener.onTokenResult(token, result);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // On init failure the listener still gets an answer: an empty token and a null
                // map.
                if (listener != null) {
                    listener.onTokenResult("", null);
                }
            }
        });
    }

}
