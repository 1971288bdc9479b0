/*
 * Loads a splash ad through the network SDK and shows it inside the framework's ad container.
 * loadCustomAd reads the placement and waits for shared SDK init. request then loads the splash,
 * attaches a skip and time-over listener, and reports success with the SDK ad set as the network
 * object. showAd later places the splash view, built for the current activity, into
 * mAdContainerView. The onAdClosed flag makes skip and time-over together report shown and closed
 * only once.
 */
package com.tradplus.ads.taptap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class TapTapSplash extends TPSplashAdapter {
    private TapSplashAd mTapSplashAd;
    private String mPlacementId;
    private TapAdNative tapAdNative;
    private static final String TAG = "TapTapSplash";

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> userParams, Map<String, String> tpParams) {
        if (mLoadAdapterListener == null) {
            return;
        }
        if (tpParams != null && tpParams.size() > 0) {
            // request later parses the placement id with Integer.parseInt, so it must be a decimal
            // number.
            mPlacementId = tpParams.get("placementId");
        }
        // request runs only after the shared init succeeds; an init failure becomes a load failure
        // with the init error code and message.
        TapTapInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request(context);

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
    }

    private void request(Context context) {
        // A fresh loader is created for each request and kept so that clean can dispose it.
        tapAdNative = TapAdManager.get().createAdNative(context);

        final AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(Integer.parseInt(mPlacementId))
                .build();
        tapAdNative.loadSplashAd(adRequest, new TapAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                tpError.setErrorCode(code + "");
                tpError.setErrorMessage(message);
                Log.i(TAG, "code :" + code + ", message :" + message);
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onSplashAdLoad(TapSplashAd tapSplashAd) {
                mTapSplashAd = tapSplashAd;
                // The listener is attached before the load is reported, so it is already in place
                // whenever the ad is shown.
                tapSplashAd.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        Log.i(TAG, "onAdSkip: ");
                        // Whichever of skip or time-over comes first reports shown then closed and
                        // sets the flag, so the other is ignored. Example: a skip sets onAdClosed
                        // to 1, and a later time-over finds 1 and does nothing.
                        if (mShowListener != null && onAdClosed == 0) {
                            onAdClosed = 1;
                            mShowListener.onAdShown();
                            mShowListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.i(TAG, "onAdTimeOver: ");
                        if (mShowListener != null && onAdClosed == 0) {
                            onAdClosed = 1;
                            mShowListener.onAdShown();
                            mShowListener.onAdClosed();
                        }
                    }
                });

                Log.i(TAG, "onSplashAdLoad: ");
                if (mLoadAdapterListener != null) {
                    // The SDK ad goes to the base class as the network object, and the loaded
                    // callback gets null.
                    setNetworkObjectAd(tapSplashAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);

                }
            }
        });
    }

    // Set to 1 once the close has been reported, so skip and time-over report it only once
    private int onAdClosed = 0;

    @Override
    public void showAd() {
        // The splash view is built for the activity from the global instance; without one, the
        // show listener gets an error.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            Log.i(TAG, "showAd, activity == null");
            return;
        }
        // Both a loaded ad and a container are required; otherwise the failure is reported through
        // the load listener, not the show listener.
        if (mTapSplashAd != null && mAdContainerView != null) {
            View splashView = mTapSplashAd.getSplashView(activity);
            mAdContainerView.addView(splashView);
        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Unspecified error."));
            }
            Log.i(TAG, "showAd, but mTapSplashAd == null or mAdContainerView == null");
        }
    }

    @Override
    public void clean() {
        if (mTapSplashAd != null) {
            // Detaches the listener before disposing the ad and dropping the reference.
            mTapSplashAd.setSplashInteractionListener(null);
            mTapSplashAd.dispose();
            mTapSplashAd = null;
        }
        if (tapAdNative != null) {
            tapAdNative.dispose();
        }
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on the base class timeout, not on whether mTapSplashAd is set.
        return !isAdsTimeOut();
    }

    @Override
    public String getNetworkName() {
        return "TapTap";
    }

    @Override
    public String getNetworkVersion() {
        return "3.16.3.11";
    }
}
