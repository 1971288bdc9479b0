/*
 * Adapts the ad network SDK's static interstitial API, where each call is keyed by placement id,
 * to the mediation framework's interstitial adapter contract. loadCustomAd reads the placement,
 * bidding payload and display name from the server extras and registers the load listener with the
 * shared callback router. It then initializes the SDK, after which requestAd installs one SDK
 * listener and starts the load. SDK callbacks never hold framework listeners directly; each event
 * looks its listener up in the router by placement id, so showAd must register the show listener
 * before display events arrive. clean destroys the SDK ad and drops the placement's router
 * entries, and getBiddingToken initializes the SDK and returns a bidding token.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitial extends TPInterstitialAdapter {

    /**
     * Keys every SDK call and router lookup. It stays null until loadCustomAd or getBiddingToken
     * reads it, and while it is null showAd, clean and isReady do nothing.
     */
    private String mPlacementId;
    /**
     * Set only from a non-empty server value; when present, requestAd loads against it instead of
     * doing a plain load.
     */
    private String payload;
    private static final String TAG = "MaticooInterstitial";
    /**
     * Optional name from the server extras that getNetworkName returns in place of the default.
     */
    private String mName;
    /**
     * Assigned only in loadCustomAd, so showAd expects a load to have been started on this adapter
     * first.
     */
    private InterstitialCallbackRouter mCallbackRouter;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // With no load listener there is nobody to report a result to, so the call returns without
        // touching the SDK.
        if (mLoadAdapterListener == null) {
            return;
        }

        // Missing or empty server extras count as a configuration error and are reported at once
        // as a load failure.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");

            // An empty payload is treated like an absent one and leaves requestAd on the
            // non-bidding path.
            if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                payload = serverExtras.get("Bidding-Payload");
            }

            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            mCallbackRouter = InterstitialCallbackRouter.getInstance();
            // Registered before initialization so the SDK's load callbacks, which look the
            // listener up by placement id, can find it.
            mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
            // The ad is requested only after a successful init; an init failure is forwarded with
            // the SDK's own code and message.
            MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (mLoadAdapterListener != null) {
                        TPError error = new TPError("Third-party network SDK failed to init");
                        error.setErrorCode(code);
                        error.setErrorMessage(msg);
                        mLoadAdapterListener.loadAdapterLoadFailed(error);
                    }
                }
            });

        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }
    }

    private void requestAd() {

        // Installed before loadAd so no load result is missed. The listener resolves framework
        // listeners through the router on each event, so it reaches whichever listeners are
        // registered for the placement at that moment.
        InterstitialAd.setAdListener(mPlacementId, new InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdLoadSuccess: ");
                        // No ad object is passed, because the SDK keeps the loaded ad and later
                        // calls address it by placement id.
                        listener.loadAdapterLoaded(null);
                    } else {
                        Log.i(TAG, "onAdLoadSuccess but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdLoadSuccess but placementId == null: ");
                }
            }

            @Override
            public void onAdLoadFailed(MaticooIds maticooIds, ComponentError error) {
                TPError tadError =  new TPError("Third-party network failed to provide an ad.");

                // A null error sends only the generic message; otherwise the integer code becomes
                // a string, for example 1001 becomes "1001".
                if (error != null) {
                    String errorMsg = error.getMessage();
                    int errorCode = error.getErrorCode();
                    tadError.setErrorCode(errorCode + "");
                    tadError.setErrorMessage(errorMsg);
                    Log.i(TAG, "errorCode：" + errorCode + ", errorMessage :" + errorMsg);
                }

                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdLoadFailed: ");
                        listener.loadAdapterLoadFailed(tadError);
                    } else {
                        Log.i(TAG, "onAdLoadFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdLoadFailed but placementId == null: ");
                }

            }

            @Override
            public void onAdDisplayed(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    // Display events use the show listener, which exists only after showAd has
                    // registered it.
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdDisplayed: ");
                        listener.onAdShown();
                    } else {
                        Log.i(TAG, "onAdDisplayed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdDisplayed but placementId == null: ");
                }

            }

            @Override
            public void onAdDisplayFailed(MaticooIds maticooIds, ComponentError error) {

                TPError tadError =  new TPError("Didn't find valid adv.Show Failed");

                if (error != null) {
                    String errorMsg = error.getMessage();
                    int errorCode = error.getErrorCode();
                    tadError.setErrorCode(errorCode + "");
                    tadError.setErrorMessage(errorMsg);
                    Log.i(TAG, "errorCode：" + errorCode + ", errorMessage :" + errorMsg);
                }

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdDisplayFailed: ");
                        // A display failure reaches the framework as a video error carrying the
                        // SDK's code and message.
                        listener.onAdVideoError(tadError);
                    } else {
                        Log.i(TAG, "onAdDisplayFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdDisplayFailed but placementId == null: ");
                }

            }

            @Override
            public void onAdClicked(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdClicked: ");
                        listener.onAdVideoClicked();
                    } else {
                        Log.i(TAG, "onAdClicked but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdClicked but placementId == null: ");
                }
            }

            @Override
            public void onAdClosed(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdClosed: ");
                        listener.onAdClosed();
                    } else {
                        Log.i(TAG, "onAdClosed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdClosed but placementId == null: ");
                }
            }
        });
        // Parameters held by the init manager are attached to the placement before the load
        // starts.
        InterstitialAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());
        Log.i(TAG, "InterstitialAd.loadAd: " + mPlacementId);
        // A bidding payload selects the bid-based load; without one the placement is loaded
        // normally.
        if (!TextUtils.isEmpty(payload)) {
            InterstitialAd.loadAd(mPlacementId, payload);
        } else {
            InterstitialAd.loadAd(mPlacementId);
        }
    }

    @Override
    public void showAd() {
        if (mShowListener == null || mPlacementId == null) {
            return;
        }
        // Registered before the readiness check so that both the not-ready error below and the
        // SDK's later display callbacks find it through the router.
        mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        boolean isReady = InterstitialAd.isReady(mPlacementId);
        Log.i(TAG, "showAd isReady : " + isReady);
        // When no ad is ready, the show listener gets an error and the SDK show call is skipped.
        if (!isReady) {
            TPShowAdapterListener showAdapterListener = mCallbackRouter.getShowListener(mPlacementId);
            if (showAdapterListener != null) {
                showAdapterListener.onAdVideoError(new TPError("5"));
            }
            return;
        }
        InterstitialAd.showAd(mPlacementId);
    }

    @Override
    public void clean() {
        // Without a placement id nothing was loaded or registered, so there is nothing to destroy
        // or unregister.
        if (mPlacementId != null) {
            InterstitialAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        return mPlacementId != null && InterstitialAd.isReady(mPlacementId);
    }

    @Override
    public String getNetworkName() {
        // Falls back to a fixed default name when the server extras gave no name or an empty one.
        return TextUtils.isEmpty(mName) ? "zMaticoo" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
        }
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // One timestamp is used both to build the token and in the extras, so the token
                // and its reported time always match.
                long time_stamp = System.currentTimeMillis();
                String biddingToken = MaticooAds.getBiddingToken(mPlacementId,time_stamp);
                Log.i(TAG, "biddingToken: " + biddingToken);
                Map<String, Object> extra = new HashMap<>();
                extra.put("time_stamp", time_stamp);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, extra);
                }

            }

            @Override
            public void onFailed(String code, String msg) {
                if (onS2STokenListener != null) {
                    // On init failure the token listener still gets a result: an empty token and
                    // no extras.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }
}
