/*
 * Adapts a Maticoo SDK splash ad to the TradPlus splash adapter contract. loadCustomAd reads the
 * placement id and an optional bidding payload from tpParams and initializes the SDK through
 * MaticooInitManager. Once init succeeds, requestAd builds a SplashAd and attaches a listener that
 * forwards load events to mLoadAdapterListener and display, click and close events to
 * mShowListener. It then loads the ad, with the payload if there is one. showAd and isReady depend
 * on that loaded ad, and isReady also applies the base adapter's timeout. getBiddingToken
 * initializes the SDK on its own path and returns a token paired with its timestamp.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.splash.SplashAd;
import com.maticoo.sdk.ad.splash.SplashAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooSplash extends TPSplashAdapter {
    /**
     * A new instance is created on each requestAd call and replaces the previous one; isReady and
     * showAd read whichever instance was stored last.
     */
    private SplashAd mSplashAd;
    /**
     * Written by both loadCustomAd and getBiddingToken, so requestAd uses the most recently stored
     * id.
     */
    private String mPlacementId;
    private static final String TAG = "MaticooSplash";
    /**
     * Only overwritten when the incoming payload is non-empty, so a value from an earlier load
     * stays in place if a later request carries none.
     */
    private String payload;

    public void loadCustomAd(Context context, Map<String, Object> parms, Map<String, String> tpParams) {
        // Null or empty params fail the load immediately without touching the SDK.
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");

            if (!TextUtils.isEmpty(tpParams.get("Bidding-Payload"))) {
                payload = tpParams.get("Bidding-Payload");
            }

            // Loading continues only from this callback: requestAd runs on init success, and an
            // init failure is reported as a load failure carrying the SDK's code and message.
            MaticooInitManager.getInstance().initSDK(context, parms, tpParams, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String code, String error) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(code);
                        tpError.setErrorMessage(error);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    public void requestAd() {
        // The listener is attached before loadAd is called, so load results from this request
        // reach the adapter's listeners.
        mSplashAd = new SplashAd(mPlacementId);
        mSplashAd.setAdListener(new SplashAdListener() {
            @Override
            public void onAdLoadSuccess(String s) {
                Log.i(TAG, "onAdLoadSuccess: ");
                if (mLoadAdapterListener != null) {
                    // The ad object is registered with the framework before loaded is reported, so
                    // it is already available when the framework reacts.
                    setNetworkObjectAd(mSplashAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdLoadFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String msg = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorMessage(msg);
                    // The SDK's int code becomes the string code TPError expects; for example 204
                    // becomes "204".
                    tpError.setErrorCode(code + "");

                    Log.i(TAG, "onAdLoadFailed: code :" + code + ", message :" + msg);
                }
                Log.i(TAG, "onAdLoadFailed: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdDisplayed(String placementId) {
                Log.i(TAG, "onAdDisplayed: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                // Uses the same base message as showAd's own failure checks, so both kinds of show
                // failure look alike to the framework.
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String msg = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorMessage(msg);
                    tpError.setErrorCode(code + "");

                    Log.i(TAG, "onAdDisplayFailed: code :" + code + ", message :" + msg);
                }
                Log.i(TAG, "onAdDisplayFailed: ");
                if (mShowListener != null) {
                    // A display failure is reported on the video-error channel, the same one
                    // showAd uses.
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

        // A stored payload selects the bidding load; otherwise a plain load is made for the
        // placement id.
        if (!TextUtils.isEmpty(payload)) {
            mSplashAd.loadAd(payload);
        } else {
            mSplashAd.loadAd();
        }
    }

    @Override
    public void clean() {

    }


    /**
     * @return true if the ad is loaded, ready to show and not timed out
     */
    public boolean isReady() {
        // The ad is only ready if it exists, the SDK reports it ready, and the base adapter's load
        // timeout has not passed.
        return mSplashAd != null && mSplashAd.isReady() && !isAdsTimeOut();
    }

    @Override
    public void showAd() {
        TPError tpErrorShow = new TPError("Didn't find valid adv.Show Failed");
        // The null check comes first so that isReady is never called on a missing ad.
        if (mSplashAd == null) {
            tpErrorShow.setErrorMessage("showFailed SplashAd == null");
            mShowListener.onAdVideoError(tpErrorShow);
        } else if (!mSplashAd.isReady()) {
            tpErrorShow.setErrorMessage("Not Ready");
            mShowListener.onAdVideoError(tpErrorShow);
        } else {
            // Results of showing arrive through the listener set in requestAd, not through a
            // return value.
            mSplashAd.showAd();
        }
    }


    @Override
    public String getNetworkName() {
        return "zMaticoo";
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> tpParams, Map<String, Object> parms, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");
        }

        // The init manager's state is set before initSDK so that this call runs with it.
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, parms, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The same timestamp is passed to the token call and stored under "time_stamp", so
                // the token and its map describe the same moment.
                long timeStamp = System.currentTimeMillis();
                String biddingToken = MaticooAds.getBiddingToken(mPlacementId, timeStamp);
                Log.i(TAG, "biddingToken: " + biddingToken);
                Map<String, Object> tokenMap = new HashMap<String, Object>();
                tokenMap.put("time_stamp", timeStamp);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, tokenMap);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (onS2STokenListener != null) {
                    // On init failure the listener still gets a result: an empty token and a null
                    // map.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }

}
