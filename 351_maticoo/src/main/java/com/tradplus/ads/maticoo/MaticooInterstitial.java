/*
 * Loads and shows an interstitial through the Maticoo SDK's static InterstitialAd calls, each
 * keyed by placement id. loadCustomAd registers the load listener with InterstitialCallbackRouter
 * under that id and initializes the SDK through MaticooInitManager. On success, requestAd installs
 * an SDK listener and starts the load. Each SDK callback looks up the load or show listener in the
 * router by placement id at the moment it fires. showAd registers the show listener before
 * showing, and clean destroys the placement's ad and clears its router entries.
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
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitial extends TPInterstitialAdapter {

    private String mPlacementId;
    private String payload;
    /**
     * Holds the router from getInstance; listeners are stored in it and fetched from it by
     * placement id.
     */
    private InterstitialCallbackRouter mCallbackRouter;
    private static final String TAG = "MaticooInterstitial";

    public MaticooInterstitial() {
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtra, Map<String, String> serverExtra) {
        if (mLoadAdapterListener == null) {
            return;
        }
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");
            if (!TextUtils.isEmpty(serverExtra.get("Bidding-Payload"))) {
                payload = serverExtra.get("Bidding-Payload");
            }

            mCallbackRouter = InterstitialCallbackRouter.getInstance();
            // The load listener is registered before initialization starts, so it is already in
            // the router when any SDK load callback arrives.
            mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
            MaticooInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String error, String message) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(error);
                        tpError.setErrorMessage(message);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }


    private void requestAd() {
        // The SDK listener is attached per placement id rather than per ad object; each callback
        // ignores its own placementId argument and uses this adapter's mPlacementId.
        InterstitialAd.setAdListener(mPlacementId, new InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                Log.i(TAG, "onAdLoadSuccess: ");
                if (mCallbackRouter.getListener(mPlacementId) != null) {
                    // No ad object is passed on success; showing is done later through
                    // InterstitialAd.showAd with the placement id.
                    mCallbackRouter.getListener(mPlacementId).loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                Log.i(TAG, "onAdLoadFailed: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    // Only a non-null SDK error contributes a code, converted to a string, and a
                    // message; otherwise the generic text is sent alone.
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mCallbackRouter.getListener(mPlacementId) != null) {
                    mCallbackRouter.getListener(mPlacementId).loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdDisplayed(String placementId) {
                Log.i(TAG, "onAdDisplayed: ");
                // Show-time events go to the show listener that showAd put in the router; if the
                // router returns none, the event is dropped.
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdShown();
                }
            }

            @Override
            public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                Log.i(TAG, "onAdDisplayFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    // A display failure reaches the show listener as a video error carrying the
                    // SDK code and message.
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoError(tpError);
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                Log.i(TAG, "onAdClicked: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdClicked();
                }
            }

            @Override
            public void onAdClosed(String placementId) {
                Log.i(TAG, "onAdClosed: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdClosed();
                }
            }


        });

        // A non-empty payload from serverExtra is passed to loadAd; without one the placement
        // loads by id only.
        if (!TextUtils.isEmpty(payload)) {
            InterstitialAd.loadAd(mPlacementId, payload);
        } else {
            InterstitialAd.loadAd(mPlacementId);
        }
    }

    @Override
    public void showAd() {
        if (mCallbackRouter != null && mShowListener != null) {
            // Registration comes before the readiness check and the show call, so display, click
            // and close callbacks from the SDK find this listener.
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        }

        boolean ready = InterstitialAd.isReady(mPlacementId);
        Log.i(TAG, "showAd isReady : " + ready);
        // When the SDK reports the placement not ready, the show listener gets an error and showAd
        // returns without asking the SDK to show.
        if (!ready) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("5"));
            }
            return;
        }

        InterstitialAd.showAd(mPlacementId);
    }

    @Override
    public void clean() {
        // With no placement id ever set, nothing was loaded or registered, so there is nothing to
        // destroy or remove.
        if (mPlacementId != null) {
            InterstitialAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        // The null check keeps isReady false until loadCustomAd or getBiddingToken has set a
        // placement id.
        return mPlacementId != null && InterstitialAd.isReady(mPlacementId);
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
    public void getBiddingToken(final Context context, Map<String, String> serverExtra, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener listener) {
        if (serverExtra != null && serverExtra.size() > 0) {
            // As in loadCustomAd, a missing or empty serverExtra leaves any earlier placement id
            // in use for the token.
            mPlacementId = serverExtra.get("placementId");
        }
        // Captured before initSDK so that only an initialization done by this call is reported as
        // successful through sendInitRequest.
        final boolean initSuccess = MaticooAds.isInit();
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtra, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                if (!initSuccess) {
                    MaticooInitManager.getInstance().sendInitRequest(true, "2");
                }
                Map<String, Object> bidTrac = new HashMap<>();
                long timestamp = System.currentTimeMillis();
                // The token is tied to this placement and the current time, and the same timestamp
                // is returned in bidTrac under time_stamp.
                String biddingToken = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + biddingToken);
                bidTrac.put("time_stamp", timestamp);
                listener.onTokenResult(biddingToken, bidTrac);
            }

            @Override
            public void onFailed(String error, String message) {
                MaticooInitManager.getInstance().sendInitRequest(false, "2");
                // The init failure is reported and the caller still receives a result: an empty
                // token with a null tracking map.
                listener.onTokenResult("", null);
            }
        });

    }
}
