/*
 * Loads and shows a BeesAds app-open ad as a TradPlus splash. loadCustomAd reads the placement and
 * name from serverExtra and initializes the SDK through BeesadsInitManager. On success, requestAd
 * loads the ad with the global app context and stores it. showAd attaches a listener that turns
 * impression, click, hide and display-failure events into show-listener calls, then shows the ad
 * on the current activity. Load failures go through loadFailed and show failures through
 * showFailed; both copy the code and message onto the TPError before reporting it.
 */
package com.tradplus.ads.beesads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beesads.sdk.ads.BeesAppOpenAd;
import com.beesads.sdk.callback.AppOpenAdLoadCallback;
import com.beesads.sdk.listener.BeesAdsListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import org.wgt.ads.common.error.AdsError;

public class BeesadsSplash extends TPSplashAdapter {


    private String mName;
    /**
     * Set from the "placementId" server value and passed to the load call without a check, so it
     * is null if that key is absent.
     */
    private String mAdUnitId;
    private static final String TAG = "BeesadsSplash";
    /**
     * Loaded ad, kept from onAdLoaded until onAdHidden, a failed load or clean. showAd requires it
     * to be non-null.
     */
    private BeesAppOpenAd mAppOpenAd;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtra, Map<String, String> serverExtra) {
        // Without a load listener, no load outcome could be reported, so nothing is started.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty serverExtra is reported as a configuration error, and the SDK is not
        // initialized.
        if (serverExtra != null && serverExtra.size() > 0) {
            mAdUnitId = serverExtra.get("placementId");
            mName = serverExtra.get("name");
            BeesadsInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "onSuccess: ");
                    requestAd();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    Log.i(TAG, "onFailed: ");
                    loadFailed(new TPError("Third-party network SDK failed to init"), errorCode, errorMsg);
                }
            });

        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }

    }

    /**
     * Uses the global context, not the one passed to loadCustomAd.
     */
    private void requestAd() {

        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        BeesAppOpenAd.load(context, mAdUnitId, new AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(BeesAppOpenAd appOpenAd) {
                if (appOpenAd == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "appOpenAd == null");
                    return;
                }

                mAppOpenAd = appOpenAd;
                if (mLoadAdapterListener != null) {
                    // The ad object is set before the loaded signal is sent.
                    setNetworkObjectAd(appOpenAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdLoadFailed(AdsError error) {
                // Clears any earlier ad, so a later showAd reports a missing-ad failure instead of
                // showing a stale ad.
                mAppOpenAd = null;
                if (error != null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), error.getErrorCode() + "", error.getErrorMessage());
                } else {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadFailed");
                }
            }
        });

    }

    /**
     * Does nothing when the error or the load listener is null, so such a failure is only dropped,
     * not logged.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        if (tpError != null && mLoadAdapterListener != null) {
            Log.i(TAG, "loadFailed: errorCode: " + errorCode + ", errorMsg: " + errorMsg);
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    /**
     * Show failures are reported through onAdVideoError. Nothing happens if no show listener is
     * set.
     */
    private void showFailed(TPError tpError, String errorCode, String errorMsg) {
        if (tpError != null && mShowListener != null) {
            Log.i(TAG, "showFailed: errorCode: " + errorCode + ", errorMsg: " + errorMsg);
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mShowListener.onAdVideoError(tpError);
        }
    }

    @Override
    public void clean() {
        if (mAppOpenAd != null) {
            mAppOpenAd.setAdListener(null);
            mAppOpenAd = null;
        }
    }

    /**
     * Readiness depends only on the load not having timed out; it does not check mAppOpenAd, so
     * showAd keeps its own check for a missing ad.
     */
    @Override
    public boolean isReady() {
        return !isAdsTimeOut();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return "2.0.5";
    }

    @Override
    public void showAd() {
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            showFailed(new TPError("Context is not Acvitiy context"), "", "activity == null");
            return;
        }

        if (mAppOpenAd == null) {
            showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "mAppOpenAd == null");
            return;
        }

        // The listener is attached just before showing. onAdDisplayed is left empty, and the shown
        // event is reported from onAdImpression instead.
        mAppOpenAd.setAdListener(new BeesAdsListener() {
            @Override
            public void onAdDisplayed() {

            }

            @Override
            public void onAdDisplayFailed(@NonNull AdsError error) {
                Log.i(TAG, "onAdDisplayFailed: ");
                if (error == null) {
                    showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "onAdDisplayFailed");
                } else {
                    showFailed(new TPError("Didn't find valid adv.Show Failed"), error.getErrorCode() + "", error.getErrorMessage());
                }
            }

            @Override
            public void onAdImpression() {
                Log.i(TAG, "onAdImpression: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdHidden() {
                Log.i(TAG, "onAdHidden: ");
                // Dropping the ad on hide means a second showAd without a new load fails with the
                // missing-ad error.
                mAppOpenAd = null;
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        });
        mAppOpenAd.show(activity);
    }
}
