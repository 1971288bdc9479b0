/*
 * Loads and shows a full-screen Bees interstitial for the TradPlus mediation layer. loadCustomAd
 * reads the placement id and network name and initializes through the shared BeesadsInitManager.
 * On success, requestAd calls the static BeesInterstitialAd.load with the global context. A loaded
 * ad is stored, registered with setNetworkObjectAd and reported with loadAdapterLoaded. Load
 * errors go to loadFailed. showAd needs both the global activity and a stored ad. It attaches a
 * listener that maps SDK events onto mShowListener, then shows the ad, while isReady and clean
 * work on the stored ad.
 */
package com.tradplus.ads.beesads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.beesads.sdk.ads.BeesInterstitialAd;
import com.beesads.sdk.callback.InterstitialAdLoadCallback;
import com.beesads.sdk.listener.BeesAdsListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import org.wgt.ads.common.error.AdsError;

public class BeesadsIntersitial extends TPInterstitialAdapter {
    private final static String TAG = "BeesadsIntersitial";

    private String mAdUnitId;
    private String mName;


    private BeesInterstitialAd beesInterstitialAd;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> serverExtras) {
        // With no load listener, no result could be reported, so the request is dropped without
        // any callback.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverExtras != null && serverExtras.size() > 0) {
            mAdUnitId = serverExtras.get("placementId");
            mName = serverExtras.get(BeesadsConstant.NAME);
        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }
        // The ad is only requested after init succeeds. An init failure becomes a load failure
        // carrying the SDK's code and message.
        BeesadsInitManager.getInstance().initSDK(context, localParams, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                requestAd();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.i(TAG, "onFailed: ");
                loadFailed(new TPError("Third-party network SDK failed to init"), code, msg);
            }
        });
    }

    private void requestAd() {
        // A null global context ends the load with a failure before any SDK call.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }
        BeesInterstitialAd.load(context, mAdUnitId, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(BeesInterstitialAd interstitialAd) {
                // A null ad counts as a load failure, so beesInterstitialAd is only ever set to an
                // actual ad.
                if (interstitialAd == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "interstitialAd == null");
                    return;
                }
                Log.i(TAG, "onAdLoadSuccess: ");
                // The ad is kept only while a load listener exists. loadAdapterLoaded receives
                // null, and the ad object is registered through setNetworkObjectAd instead.
                if (mLoadAdapterListener != null) {
                    beesInterstitialAd = interstitialAd;
                    setNetworkObjectAd(beesInterstitialAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdLoadFailed(AdsError adsError) {
                // Drops any ad from an earlier load, so isReady turns false after a failed reload.
                beesInterstitialAd = null;
                if (adsError != null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), adsError.getErrorCode() + "", adsError.getErrorMessage());
                } else {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadFailed");
                }
            }
        });
    }


    /**
     * Writes the code and message into tpError and reports it. With no load listener, the failure
     * is dropped without logging.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        if (tpError == null) {
            return;
        }
        if (mLoadAdapterListener != null) {
            Log.i(TAG, "loadFailed: errorCode: " + errorCode + ", errorMsg: " + errorMsg);
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    /**
     * Show errors go to onAdVideoError on the show listener. Nothing happens when that listener is
     * absent.
     */
    private void showFailed(TPError tpError, String errorCode, String errorMsg) {
        if (tpError == null) {
            return;
        }
        if (mShowListener != null) {
            Log.i(TAG, "showFailed: errorCode: " + errorCode + ", errorMsg: " + errorMsg);
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mShowListener.onAdVideoError(tpError);
        }
    }


    @Override
    public boolean isReady() {
        // Needs a stored ad and isAdsTimeOut() returning false, so an ad that loaded but has timed
        // out reports not ready.
        return beesInterstitialAd != null && !isAdsTimeOut();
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
    public void clean() {
        if (beesInterstitialAd != null) {
            // Removing the listener stops SDK events from reaching mShowListener after clean, and
            // setting the field to null makes isReady false.
            beesInterstitialAd.setAdListener(null);
            beesInterstitialAd = null;
        }
    }

    @Override
    public void showAd() {
        // With no show listener, no outcome could be reported, so the show is skipped.
        if (mShowListener == null) {
            return;
        }
        // A null global activity fails the show before the stored ad is touched.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            showFailed(new TPError("Context is not Acvitiy context"), "", "activity == null");
            return;
        }

        if (beesInterstitialAd == null) {
            showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "mAdManagerInterstitialAd == null");
            return;
        }

        // The listener is attached just before show, so each show maps its events onto the
        // mShowListener of that moment.
        beesInterstitialAd.setAdListener(new BeesAdsListener() {
            @Override
            public void onAdDisplayed() {

            }

            @Override
            public void onAdDisplayFailed(AdsError adError) {
                Log.i(TAG, "onAdFailedToShowFullScreenContent: ");
                if (adError == null) {
                    showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "onAdFailedToShowFullScreenContent");
                } else {
                    showFailed(new TPError("Didn't find valid adv.Show Failed"), adError.getErrorCode() + "", adError.getErrorMessage());
                }
            }

            // The impression, not onAdDisplayed, triggers onAdShown and onAdVideoStart, so both
            // fire together when the SDK reports an impression.
            @Override
            public void onAdImpression() {
                Log.i(TAG, "onAdShowedFullScreenContent: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                    mShowListener.onAdVideoStart();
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
                if (mShowListener != null) {
                    mShowListener.onAdVideoEnd();
                    mShowListener.onAdClosed();
                }

            }
        });
        // Shows on the global activity checked above. A display failure comes back through
        // onAdDisplayFailed as a show error.
        beesInterstitialAd.show(activity);

    }
}
