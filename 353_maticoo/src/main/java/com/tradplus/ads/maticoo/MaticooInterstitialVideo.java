/*
 * Adapts the network SDK's rewarded video ads to the mediation framework's reward adapter
 * contract, following the same flow as the interstitial adapter. loadCustomAd reads the placement,
 * the reward policy, an optional bidding payload and a name from the server extras. It registers
 * the load listener in the shared callback router, initialises the SDK, and then requestAd
 * attaches a rewarded listener and loads. Video lifecycle events are forwarded to whichever show
 * listener the router holds for the placement. A reward is not passed on when the SDK grants it;
 * it is remembered and reported on close, just before the close event.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitialVideo extends TPRewardAdapter {
    /**
     * Placement key for SDK calls and router lookups. It is set by loadCustomAd or
     * getBiddingToken, and each callback and method below does nothing while it is null.
     */
    private String mPlacementId;
    /**
     * Comes from always_reward and is true only when that value parses to 1. When true, onReward
     * fires on close even if the SDK never granted a reward.
     */
    private boolean alwaysRewardUser;
    /**
     * Bidding payload from the server extras; when it is non-empty, requestAd uses the payload
     * overload of the load call.
     */
    private String payload;

    /**
     * Same router type as the interstitial adapter, keyed per placement id. Listeners are fetched
     * from it each time an SDK event arrives.
     */
    private InterstitialCallbackRouter mCallbackRouter;
    /**
     * Set by the SDK's reward callback and checked when the ad closes to decide whether onReward
     * is sent.
     */
    private boolean hasGrantedReward = false;

    private static final String TAG = "MaticooRewardedVideo";
    /**
     * Optional display name from the server extras, returned by getNetworkName when non-empty.
     */
    private String mName;
    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // Without a load listener no result could be reported, so the load stops here silently.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty extras map fails the load at once as misconfiguration. A non-empty map
        // without placementId still continues, with a null placement.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");

            // An absent or empty value leaves the flag false. For example, "1" gives true and "0"
            // gives false, while a non-numeric value makes parseInt throw NumberFormatException
            // out of loadCustomAd.
            if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
                int revardType = Integer.parseInt(serverExtras.get("always_reward"));
                alwaysRewardUser = revardType == 1;
            }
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

        // The load listener goes into the router before init so the load callbacks in requestAd
        // can find it.
        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        // The load is requested only after init succeeds. An init failure becomes a load failure
        // carrying the SDK's code and message.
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
        // The listener is set before the load call so load results have a receiver. Each callback
        // routes by mPlacementId and ignores its own id argument.
        RewardedVideoAd.setAdListener(mPlacementId, new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAdLoadSuccess(String s) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdLoadSuccess but placementId == null: ");
                    return;
                }
                TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdLoadSuccess: ");
                    listener.loadAdapterLoaded(null);
                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadSuccess but listen == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
                // A generic message is used unless the SDK passes an error, whose integer code is
                // stored as text, e.g. 204 becomes "204", with its message.
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String str = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(str);
                    Log.i(TAG, "errorCode：" + errorCode + ", " + "errorMessage :" + str);
                }
                // Without a placement there is no router key, so the prepared error is only
                // logged.
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdLoadFailed but placementId == null: ");
                    return;
                }

                TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdLoadFailed: ");
                    listener.loadAdapterLoadFailed(tpError);
                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadFailed but listen == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdShowed(String placementId) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdShowed but placementId == null: ");
                    return;
                }

                // Playback events use the show listener registered by showAd, not the load
                // listener.
                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdShowed: ");
                    listener.onAdShown();
                } else {
                    Log.i(TAG, "onRewardedVideoAdShowed but listen == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String str = error.getMessage();
                    int errorCode = error.getCode();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(str);
                    Log.i(TAG, "errorCode：" + errorCode + ", " + "errorMessage :" + str);
                }
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdShowFailed but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdShowFailed: ");
                    // A show failure is reported to the framework as a video error.
                    listener.onAdVideoError(tpError);
                } else {
                    Log.i(TAG, "onRewardedVideoAdShowFailed but listen == null: ");
                }
            }

            // Playback start and completion map to the framework's video start and video end
            // events.
            @Override
            public void onRewardedVideoAdStarted(String placementId) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdStarted but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdStarted: ");
                    listener.onAdVideoStart();
                } else {
                    Log.i(TAG, "onRewardedVideoAdStarted but listen == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdCompleted(String placementId) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdCompleted but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdCompleted: ");
                    listener.onAdVideoEnd();
                } else {
                    Log.i(TAG, "onRewardedVideoAdCompleted but listen == null: ");
                }
            }

            // The grant is only recorded here. The framework hears about it at close time, so
            // onReward and onAdClosed arrive together, in that order.
            @Override
            public void onRewardedVideoAdRewarded(String s) {
                Log.i(TAG, "onRewardedVideoAdRewarded: ");
                hasGrantedReward = true;

            }

            @Override
            public void onRewardedVideoAdClicked(String placementId) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdClicked but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdClicked: ");
                    listener.onAdVideoClicked();
                } else {
                    Log.i(TAG, "onRewardedVideoAdClicked but listen == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String s) {
                if (mPlacementId == null) {
                    Log.i(TAG, "onRewardedVideoAdClosed but placementId == null: ");
                    return;
                }

                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    Log.i(TAG, "onRewardedVideoAdClosed: ");
                    // A reward is reported before close when the SDK granted one or the placement
                    // always rewards. For example, always_reward "1" with no grant still yields
                    // onReward and then onAdClosed. If no show listener is found, neither event
                    // fires.
                    if (hasGrantedReward || alwaysRewardUser) {
                        listener.onReward();
                    }
                    listener.onAdClosed();
                } else {
                    Log.i(TAG, "onRewardedVideoAdClosed but listen == null: ");
                }
            }
        });
        // Parameters from the init manager are attached to this placement before loading.
        RewardedVideoAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());
        // A stored bidding payload selects the payload load; otherwise a plain load runs.
        if (!TextUtils.isEmpty(payload)) {
            RewardedVideoAd.loadAd(mPlacementId, payload);
        } else {
            RewardedVideoAd.loadAd(mPlacementId);
        }
    }

    @Override
    public void showAd() {
        // A show listener and a placement are both needed; otherwise the call returns without
        // doing anything.
        if (mShowListener == null || mPlacementId == null) {
            return;
        }
        // The listener is registered before the readiness check so the not-ready error below goes
        // out through the router like SDK events do.
        mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        boolean isR = RewardedVideoAd.isReady(mPlacementId);
        // If the SDK reports no ready ad, an error is sent and the SDK is never asked to show.
        if (!isR) {
            TPShowAdapterListener l = mCallbackRouter.getShowListener(mPlacementId);
            if (l != null) {
                l.onAdVideoError(new TPError("5"));
            }
            return;
        }
        RewardedVideoAd.showAd(mPlacementId);
    }

    @Override
    public void clean() {
        // If no placement was set, nothing was loaded, so destroy and listener removal are
        // skipped.
        if (mPlacementId != null) {
            RewardedVideoAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Returns false while no placement is set, without querying the SDK.
        return mPlacementId != null && RewardedVideoAd.isReady(mPlacementId);
    }

    @Override
    public String getNetworkName() {
        // Uses the server-supplied name when present, otherwise a fixed default.
        return TextUtils.isEmpty(mName)?"zMaticoo":mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> requestExtras, Map<String, Object> networkConfigs, final TPBaseAdapter.OnS2STokenListener callback) {
        // The placement from the request extras is the one the token is generated for. It also
        // replaces any placement stored by an earlier load.
        if (requestExtras != null && requestExtras.size() > 0) {
            mPlacementId = requestExtras.get("placementId");
        }

        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, networkConfigs, requestExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // A single timestamp feeds both the token generation and the returned time_stamp
                // entry, so they match.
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
                // An init failure still answers the callback, with an empty token and a null map.
                if (callback != null) {
                    callback.onTokenResult("", null);
                }
            }
        });
    }
}
