/*
 * Adapts an Alx interstitial to the mediation interstitial adapter, handling plain loads and
 * client-side bids. loadCustomAd reads the placement id and name and waits for SDK init;
 * requestInterstitial then creates an AlxInterstitialAD and loads it, and its listener forwards
 * load results to the load or bid listener and forwards show-time events to mShowListener. When
 * bidding, getC2SBidding marks the mode and runs the load, a nonzero price is reported as "ecpm",
 * and a later loadCustomAd call only signals "loaded" for the ad already held. showAd needs an
 * Activity and a ready ad, and reports the bid URL just before showing and the charging URL once
 * the ad is shown.
 */
package com.tradplus.ads.algorix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alxad.api.AlxAdSDK;
import com.alxad.api.AlxInterstitialAD;
import com.alxad.api.AlxInterstitialADListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Collections;
import java.util.Map;

public class AlgorixInterstitial extends TPInterstitialAdapter {

    private static final String TAG = "AlgorixInterstitial";
    private AlxInterstitialAD mAlxInterstitialAd;
    private String mPlacementId;
    private String mName;
    private boolean isC2SBidding;
    /**
     * Becomes true only after a nonzero price has been sent to the token listener;
     * requestInterstitial and showAd both check it.
     */
    private boolean isBiddingLoaded;
    private double ecpmLevel;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;


    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localParams, final Map<String, String> tpParams) {
        // Without a load listener nothing could receive the result, except during a bid, when
        // getC2SBidding runs this method with only the token listener set.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        // With null or empty tpParams the placement id and name keep their previous values, which
        // are null before the first call.
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");
            mName = tpParams.get("name");
        }
        // Loading starts only after SDK init succeeds; an init failure is sent through loadFailed
        // like any other load error.
        AlgorixInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestInterstitial();
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                loadFailed(new TPError("Third-party network SDK failed to init"), errorCode, msg);
            }
        });
    }

    private void requestInterstitial() {

        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        // Second step of a bid: the ad was loaded and priced during the bid, so only success is
        // signalled and no new load is made.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                // No ad object is passed on load; the adapter keeps mAlxInterstitialAd and shows
                // it itself in showAd.
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }



        mAlxInterstitialAd = new AlxInterstitialAD();
        mAlxInterstitialAd.load(context, mPlacementId, new AlxInterstitialADListener() {

            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "onInterstitialAdLoaded: ");
                if (isC2SBidding) {

                    if (onC2STokenListener != null) {

                        if (mAlxInterstitialAd == null) {
                            loadFailed(new TPError("Unspecified error."), "", "AlxInterstitialAD == null");
                            return;
                        }

                        double price = mAlxInterstitialAd.getPrice();
                        // A zero price is treated as a failed bid; for example, a price of 2.0 is
                        // reported as the single-entry map {"ecpm": 2.0}.
                        if (price == 0) {
                            loadFailed(new TPError("Unspecified error."), "", "onInterstitialAdLoaded, but price == 0");
                            return;
                        }
                        ecpmLevel = price;
                        onC2STokenListener.onC2SBiddingResult(Collections.<String, Object>singletonMap("ecpm", ecpmLevel));
                        isBiddingLoaded = true;
                    }

                } else {
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                }
            }

            @Override
            public void onInterstitialAdLoadFail(int code, String msg) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), code + "", msg);
            }

            @Override
            public void onInterstitialAdClicked() {
                Log.i(TAG, "onInterstitialAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdShow() {
                Log.i(TAG, "onInterstitialAdShow: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
                // The charging URL is sent only for an ad that won through the bid path, on each
                // show callback, after the shown event has been forwarded.
                if (isC2SBidding && isBiddingLoaded) {
                    if (mAlxInterstitialAd != null) {
                        mAlxInterstitialAd.reportChargingUrl();
                    }
                }
            }

            @Override
            public void onInterstitialAdClose() {
                Log.i(TAG, "onInterstitialAdClose: ");
                if (mShowListener != null) mShowListener.onAdClosed();
            }

            @Override
            public void onInterstitialAdVideoStart() {
                Log.i(TAG, "onInterstitialAdVideoStart: ");
                if (mShowListener != null) mShowListener.onAdVideoStart();
            }

            @Override
            public void onInterstitialAdVideoEnd() {
                Log.i(TAG, "onInterstitialAdVideoEnd: ");
                if (mShowListener != null) mShowListener.onAdVideoEnd();
            }

            // A playback error during showing is reported as a show-time video error with the SDK
            // code and message, not as a load failure.
            @Override
            public void onInterstitialAdVideoError(int errorCode, String errorMsg) {
                if (mShowListener != null) {
                    Log.i(TAG, "onInterstitialAdVideoError errorCode : " + errorCode + ", errorMsg :" + errorMsg);
                    TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                    tpError.setErrorCode(errorCode+"");
                    tpError.setErrorMessage(errorMsg);
                    mShowListener.onAdVideoError(tpError);
                }
            }
        });
    }

    /**
     * In bidding mode the token listener gets only the code and message and tpError is ignored;
     * otherwise tpError is filled in and sent to the load listener.
     */
    private void loadFailed(TPError tpError, String errorcode, String errorMsg) {
        Log.i(TAG, "loadFailed: errorCode ：" + errorcode + ", errorMsg :" + errorMsg);
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorcode, errorMsg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorMessage(errorMsg);
                // String concatenation turns a null code into the text "null".
                tpError.setErrorCode(errorcode+"");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    /**
     * Each failure path ends the method after reporting onAdVideoError, so show is called only
     * with an Activity and a ready ad.
     */
    @Override
    public void showAd() {
        Activity activity = GlobalTradPlus.getInstance().getActivity();

        if (activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }

        if(mAlxInterstitialAd == null){
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }
            return;
        }

        if (mAlxInterstitialAd.isReady()){
            if (isC2SBidding && isBiddingLoaded) {
                // The bid URL is reported here, just before show, while the charging URL waits for
                // the SDK's show callback.
                mAlxInterstitialAd.reportBiddingUrl();
            }
            mAlxInterstitialAd.show(activity);
        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }

    }

    @Override
    public boolean isReady() {
        // Both checks are needed: the ad object exists only after requestInterstitial has run, and
        // it may still not be ready to show.
        return mAlxInterstitialAd != null && mAlxInterstitialAd.isReady();
    }

    @Override
    public void clean() {
        // Destroys the SDK ad but keeps the reference, so isReady and showAd still rely on the
        // destroyed object's isReady.
        if (mAlxInterstitialAd != null) {
            mAlxInterstitialAd.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        // A non-empty "name" from tpParams takes precedence over the SDK's default network name.
        return TextUtils.isEmpty(mName)?AlxAdSDK.getNetWorkName():mName;
    }


    @Override
    public String getNetworkVersion() {
        return AlxAdSDK.getNetWorkVersion();
    }

    /**
     * isC2SBidding must be set before loadCustomAd, because that method returns early when no load
     * listener is set and no bid is running.
     */
    @Override
    public void getC2SBidding(final Context context, final Map<String, Object> localParams, final Map<String, String> tpParams, final TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, tpParams);
    }
}
