/*
 * Loads one native ad from the network SDK for the mediation framework and hands it back wrapped
 * in a BeesadsNativeAd. loadCustomAd reads the placement id and name from the server parameters
 * and the image-download flag from the local parameters, then initializes the SDK through
 * BeesadsInitManager; only when that succeeds does requestAd start the load. The load callback
 * attaches a listener that forwards impressions, clicks and display failures to the wrapper, then
 * passes the wrapper on to downloadAndCallback. Every failure path goes through loadFailed, which
 * reports to mLoadAdapterListener.
 */
package com.tradplus.ads.beesads;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beesads.sdk.ads.BeesNativeAdLoader;
import com.beesads.sdk.callback.NativeAdLoadCallback;
import com.beesads.sdk.listener.BeesNativeAdListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.manager.nativead.BeesNativeAd;

public class BeesadsNative extends TPNativeAdapter {

    private final static String TAG = "BeesadsNative";

    /**
     * Placement id taken from the server parameters; requestAd reads it, so it must be set before
     * the SDK init callback fires.
     */
    private String mAdUnitId;
    private String mName;

    /**
     * Set only when the local value is exactly the string "true"; nothing here sets it back to
     * false for this adapter instance.
     */
    private boolean mNeedDownloadImg = false;

    /**
     * Loader returned by BeesNativeAdLoader.load; it is shared with the wrapper, which shows the
     * ad through it, and clean() destroys it.
     */
    private BeesNativeAdLoader beesNativeAdLoader;
    /**
     * Wrapper built on a successful load; the listener callbacks check it for null, so events that
     * arrive before it exists are dropped.
     */
    private BeesadsNativeAd mBeesadsNativeAd;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, final Map<String, String> serverParams) {
        // Without a load listener no result could be reported, so the load is skipped entirely.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty server map means there is no placement id, so a configuration error is
        // reported instead of a load attempt.
        if (serverParams != null && serverParams.size() > 0) {
            mAdUnitId = serverParams.get("placementId");
            mName = serverParams.get("name");

            if (localParams != null && localParams.size() > 0) {
                if (localParams.containsKey("need_down_load_img")) {
                    String downLoadImg = (String) localParams.get("need_down_load_img");
                    if (downLoadImg.equals("true")) {
                        mNeedDownloadImg = true;
                    }
                }
            }

            // The request waits for SDK initialization; an init failure is reported with the SDK's
            // own code and message.
            BeesadsInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {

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
        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }
    }

    private void requestAd() {

        // Uses the framework's global context rather than the one passed to loadCustomAd; a null
        // context ends the load with a failure.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        // The field is assigned from the return value, so it is only set once load() has returned.
        beesNativeAdLoader = BeesNativeAdLoader.load(context, mAdUnitId, new NativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull BeesNativeAd beesNativeAd) {

                if (beesNativeAd == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "nativeAd == null");
                    return;
                }

                // A callback that arrives before load() has returned, or after clean() has cleared
                // the field, finds no loader; this is reported as a failure because the wrapper
                // needs the loader to show the ad.
                if (beesNativeAdLoader == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "beesNativeAdLoader == null");
                    return;
                }

                final Context context = GlobalTradPlus.getInstance().getContext();
                if (context == null) {
                    loadFailed(new TPError("Context == null"), "", "Context == null");
                    return;
                }

                // The listener is attached before the wrapper is created; its methods reach the
                // wrapper through the field, so they always use the current one.
                beesNativeAdLoader.setAdListener(new BeesNativeAdListener() {
                    @Override
                    public void onAdDisplayFailed(@NonNull AdsError adsError) {
                        // Display failures are logged and forwarded to TradPlus through the wrapper.
                        Log.i(TAG, "onAdDisplayFailed: ");
                        if (mBeesadsNativeAd != null) {
                            TPError tpError = new TPError("Third-party network failed to show an ad.");
                            if (adsError != null) {
                                tpError.setErrorCode(adsError.getErrorCode() + "");
                                tpError.setErrorMessage(adsError.getErrorMessage());
                            }
                            mBeesadsNativeAd.onAdVideoError(tpError);
                        }
                    }

                    // An impression is reported to the framework as the ad being shown.
                    @Override
                    public void onAdImpression() {
                        Log.i(TAG, "onAdImpression: ");

                        if (mBeesadsNativeAd != null) {
                            mBeesadsNativeAd.onAdViewExpanded();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(TAG, "onAdClicked: ");
                        if (mBeesadsNativeAd != null) {
                            mBeesadsNativeAd.onAdViewClicked();
                        }
                    }
                });

                Log.i(TAG, "onAdLoadSuccess: ");
                // Building the wrapper copies the ad's assets into a TPNativeAdView, so it must
                // come after the null checks above.
                mBeesadsNativeAd = new BeesadsNativeAd(beesNativeAd, beesNativeAdLoader, context);
                downloadAndCallback(mBeesadsNativeAd, mNeedDownloadImg);
            }

            @Override
            public void onAdLoadFailed(@NonNull AdsError error) {
                // The SDK code is turned into text by concatenation, so a code of 3 becomes "3";
                // without an error object the code is an empty string.
                if (error != null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), error.getErrorCode() + "", error.getErrorMessage());
                } else{
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadFailed");
                }
            }
        });
    }

    /**
     * Overwrites the code and message on the given TPError and sends it to the load listener; a
     * null error or a missing listener makes this a silent no-op.
     */
    private void loadFailed(TPError tpError, String errcode, String errorMsg) {
        if (tpError == null || mLoadAdapterListener == null) {
            return;
        }
        Log.i(TAG, "loadFailed: errorCode: " + errcode + ", errorMsg: " + errorMsg);
        tpError.setErrorCode(errcode);
        tpError.setErrorMessage(errorMsg);
        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
    }

    @Override
    public void clean() {
        // Destroys the loader shared with the wrapper and clears only this reference; the wrapper
        // still holds its own.
        if (beesNativeAdLoader != null) {
            beesNativeAdLoader.destroy();
            beesNativeAdLoader = null;
        }

    }

    /**
     * Returns the name from the server parameters, which is null until loadCustomAd has read it.
     */
    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return "2.0.5";
    }
}
