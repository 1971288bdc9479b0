/*
 * Adapts the network SDK's interstitial ads to the mediation framework's interstitial adapter
 * contract. loadCustomAd reads the placement, an optional bidding payload and a display name from
 * the server extras. It registers the load listener with the shared callback router under the
 * placement id, then initialises the SDK. On init success, requestAd attaches an SDK listener and
 * starts the load, and each SDK event is forwarded by looking up the router's listener for the
 * placement when the event arrives. showAd is meant to follow a load: it registers the show
 * listener, checks readiness and then shows, while clean tears down both the SDK ad and the router
 * entries.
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

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitial extends TPInterstitialAdapter {
    /**
     * Placement key for every SDK call and router lookup. It is set by loadCustomAd or
     * getBiddingToken and stays null until one of them runs, which the null guards below treat as
     * nothing to do.
     */
    private String mPlacementId;
    /**
     * When this is non-empty, requestAd loads through the bidding overload instead of the plain
     * load.
     */
    private String payload;

    /**
     * Process-wide router obtained in loadCustomAd. Listeners are stored in it per placement id
     * and fetched again when SDK events arrive, rather than being captured inside the SDK
     * listener.
     */
    private InterstitialCallbackRouter mCallbackRouter;

    private static final String TAG = "MaticooInterstitial";
    /**
     * Optional display name from the server extras. When it is non-empty, getNetworkName returns
     * it in place of the default.
     */
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // Without a load listener no outcome could be reported, so the load is abandoned silently.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty extras map counts as misconfiguration and fails the load at once. A
        // non-empty map that lacks placementId still proceeds, with a null placement.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            // Only a non-empty payload is stored here.
            if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                payload = serverExtras.get("Bidding-Payload");
            }
            if(serverExtras.containsKey("name"))
                mName=serverExtras.get("name");
        } else {
            TPError tpError = new TPError("Native Network or Custom Event adapter was configured incorrectly.");
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            return;
        }
        // The load listener is registered before SDK init so that it can already be retrieved when
        // requestAd's load callbacks fire.
        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        // The ad request is issued only after init succeeds. An init failure is reported as a load
        // failure that carries the SDK's code and message.
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void requestAd() {
        // The listener is attached before loading starts so the SDK has somewhere to deliver load
        // results. Every callback routes by mPlacementId, not by the id argument it receives.
        InterstitialAd.setAdListener(mPlacementId, new InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(String s) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onAdLoadSuccess but placementId == null: ");
                    return;
                }
                TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onAdLoadSuccess: ");
                    listener.loadAdapterLoaded(null);
                } else {
                    Log.i(TAG, "onAdLoadSuccess but listen == null: ");
                }
            }

            @Override
            public void onAdLoadFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
                // The error starts with a generic message. When the SDK supplies an error, its
                // numeric code is stored as text alongside its message, e.g. code 204 becomes
                // "204".
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String str = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(str);
                    Log.i(TAG, "errorCode：" + errorCode + ", " + "errorMessage :" + str);
                }
                // The error is built before this guard, but with no placement there is no router
                // key, so it is only logged and then dropped.
                if (mPlacementId == null) {
                    Log.i(TAG, "onAdLoadFailed but placementId == null: ");
                    return;
                }

                TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onAdLoadFailed: ");
                    listener.loadAdapterLoadFailed(tpError);
                } else {
                    Log.i(TAG, "onAdLoadFailed but listen == null: ");
                }
            }

            @Override
            public void onAdDisplayed(String placementId) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onAdDisplayed but placementId == null: ");
                    return;
                }

                // Display-phase events go to the show listener that showAd registers, not to the
                // load listener.
                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onAdDisplayed: ");
                    listener.onAdShown();
                } else {
                    Log.i(TAG, "onAdDisplayed but listen == null: ");
                }
            }

            @Override
            public void onAdDisplayFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String str = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(str);
                    Log.i(TAG, "errorCode：" + errorCode + ", " + "errorMessage :" + str);
                }
                if (mPlacementId == null) {
                    Log.i(TAG, "onAdDisplayFailed but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onAdDisplayFailed: ");
                    // A display failure reaches the framework as a video error.
                    listener.onAdVideoError(tpError);
                } else {
                    Log.i(TAG, "onAdDisplayFailed but listen == null: ");
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onAdClicked but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onAdClicked: ");
                   listener.onAdVideoClicked();
                } else {
                    Log.i(TAG, "onAdClicked but listen == null: ");
                }
            }

            @Override
            public void onAdClosed(String s) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onAdClosed but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onAdClosed: ");
                    listener.onAdClosed();
                } else {
                    Log.i(TAG, "onAdClosed but listen == null: ");
                }
            }
        });
        // Parameters held by the init manager are attached to this placement before loading.
        InterstitialAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());
        // A stored bidding payload selects the payload overload; with none, a plain load is
        // requested.
        if (!TextUtils.isEmpty(payload)) {
            InterstitialAd.loadAd(mPlacementId, payload);
        } else {
            InterstitialAd.loadAd(mPlacementId);
        }
    }

    @Override
    public void showAd() {
        // A show listener and a placement are both required. Without them there is nothing to show
        // and no listener to tell.
        if (mShowListener == null || mPlacementId == null) {
            return;
        }
        // The listener is registered first so the not-ready path below can report through the same
        // router lookup the SDK callbacks use.
        mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        boolean isR = InterstitialAd.isReady(mPlacementId);
        Log.i(TAG, "showAd isReady : " + isR);
        // If the SDK has no ready ad, an error goes to the show listener and showAd returns
        // without asking the SDK to show.
        if (!isR) {
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
            if (listener != null) {
                listener.onAdVideoError(new TPError("5"));
            }
            return;
        }
        InterstitialAd.showAd(mPlacementId);
    }

    @Override
    public void clean() {
        // If no placement was ever set, nothing was requested, so there is nothing to destroy or
        // unregister.
        if (mPlacementId != null) {
            InterstitialAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Returns false while the placement is unset, without querying the SDK.
        return mPlacementId != null && InterstitialAd.isReady(mPlacementId);
    }

    @Override
    public String getNetworkName() {
       // Falls back to a fixed default name when the server extras supplied none.
       return TextUtils.isEmpty(mName)?"zMaticoo":mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> requestExtras, Map<String, Object> networkConfigs, final TPBaseAdapter.OnS2STokenListener callback) {
        // The token is generated for the placement taken from the request extras. This also
        // overwrites any placement set by an earlier load.
        if (requestExtras != null && requestExtras.size() > 0) {
            mPlacementId = requestExtras.get("placementId");
        }

        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, networkConfigs, requestExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // One timestamp is captured and used both to generate the token and as the
                // time_stamp entry, so the two returned values agree.
                long time = System.currentTimeMillis();
                String token = MaticooAds.getBiddingToken(mPlacementId, time);
                Log.i(TAG, "biddingToken: " + token);
                Map<String, Object> map = new HashMap<>();
                map.put("time_stamp", time);
                if (callback != null) {
                    callback.onTokenResult(token, map);
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                // On init failure the callback still fires, with an empty token and no extras map.
                if (callback != null) {
                    callback.onTokenResult("", null);
                }
            }
        });
    }
}
