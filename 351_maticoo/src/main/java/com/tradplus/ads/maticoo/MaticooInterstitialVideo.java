/*
 * Connects the ad network's rewarded-video SDK to the mediation layer's reward-adapter contract. A
 * load reads placement settings from the server extras and registers the load listener with a
 * shared callback router keyed by placement id. It then initializes the SDK through the init
 * manager and requests an ad, with a bidding payload if one is present. SDK events are routed back
 * through that router, so showAd must register a show listener before show-time events can reach
 * anyone. Closing the ad grants the reward when the SDK reported one or the always-reward flag is
 * set. clean destroys the placement and drops its router entries, and getBiddingToken supplies a
 * server-to-server token after init.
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
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitialVideo extends TPRewardAdapter {

    /**
     * Set by the SDK's rewarded callback and read at close to decide whether onReward fires.
     */
    private boolean hasGrantedReward = false;
    private String mPlacementId;
    /**
     * True only when server extra "always_reward" parses to 1; it makes onReward fire at close
     * even without an SDK reward event.
     */
    private boolean alwaysRewardUser;
    /**
     * When non-empty, requestAd loads with this payload instead of doing the plain placement load.
     */
    private String payload;

    /**
     * Shared singleton mapping placement ids to load and show listeners; it is assigned only
     * inside loadCustomAd, so calling showAd before any load registers no show listener.
     */
    private InterstitialCallbackRouter mCallbackRouter;

    private static final String TAG = "MaticooRewardedVideo";

    @Override
    public void loadCustomAd(Context mContext, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // Without a load listener there is nowhere to report results, so the load is skipped
        // without any callback.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverExtras != null && serverExtras.size() > 0) {

            mPlacementId = serverExtras.get("placementId");

            // The value must be numeric for Integer.parseInt; for example "1" gives true, while
            // "0" or "2" gives false.
            if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
                int rewardUser = Integer.parseInt(serverExtras.get("always_reward"));
                alwaysRewardUser = rewardUser == 1;
            }

            if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                payload = serverExtras.get("Bidding-Payload");
            }

            // The listener is registered before init so that SDK callbacks for this placement id
            // can find it once the load starts.
            mCallbackRouter = InterstitialCallbackRouter.getInstance();
            mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);

            // requestAd runs only after init succeeds; on init failure the init manager's code and
            // message are reported as a load failure.
            MaticooInitManager.getInstance().initSDK(mContext, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override public void onSuccess() {
                    requestAd();
                }

                @Override public void onFailed(String errCode, String errMsg) {
                    if (mLoadAdapterListener != null) {
                        TPError loadError = new TPError("Third-party network SDK failed to init");
                        loadError.setErrorCode(errCode);
                        loadError.setErrorMessage(errMsg);
                        mLoadAdapterListener.loadAdapterLoadFailed(loadError);
                    }
                }
            });

        } else {
            // Missing or empty server extras end the load at once with a configuration error.
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }


    private void requestAd() {
        // The SDK listener is set per placement id before loading, so each event below looks up
        // its listener from the router at call time instead of holding mLoadAdapterListener.
        RewardedVideoAd.setAdListener(mPlacementId, new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String s) {
                Log.i(TAG, "onRewardedVideoAdLoadSuccess: ");
                // The listener is looked up twice; if the lookup returns null, as after clean
                // removed the placement, the event is dropped.
                if (mCallbackRouter.getListener(mPlacementId) != null) {
                    mCallbackRouter.getListener(mPlacementId).loadAdapterLoaded(null);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
                Log.i(TAG, "onRewardedVideoAdLoadFailed: ");

                // The generic message is kept as the fallback; when the SDK supplies an error, its
                // numeric code is stringified, so 204 becomes "204".
                TPError loadError = new TPError("Third-party network failed to provide an ad.");

                if (error != null) {
                    String errorMsg = error.getMessage();
                    int code = error.getCode();

                    loadError.setErrorCode(code+"");
                    loadError.setErrorMessage(errorMsg);

                    Log.i(TAG, "error：" + error.toString());
                }

                if (mCallbackRouter.getListener(mPlacementId) != null) {
                    mCallbackRouter.getListener(mPlacementId).loadAdapterLoadFailed(loadError);
                }
            }

            @Override
            public void onRewardedVideoAdShowed(String s) {
                Log.i(TAG, "onRewardedVideoAdShowed: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdShown();
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String s, com.maticoo.sdk.ad.utils.error.Error error) {
                Log.i(TAG, "onRewardedVideoAdShowFailed: ");

                TPError tpError = new TPError("Didn't find valid adv.Show Failed");

                if (error != null) {
                    String errorMsg = error.getMessage();
                    int code = error.getCode();

                    tpError.setErrorCode(code+"");
                    tpError.setErrorMessage(errorMsg);

                    Log.i(TAG, "error：" + error.toString());
                }

                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoError(tpError);
                }
            }

            @Override
            public void onRewardedVideoAdStarted(String s) {
                Log.i(TAG, "onRewardedVideoAdStarted: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoStart();
                }
            }

            @Override
            public void onRewardedVideoAdCompleted(String s) {
                Log.i(TAG, "onRewardedVideoAdCompleted: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoEnd();
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String s) {
                Log.i(TAG, "onRewardedVideoAdRewarded: ");
                // Only records the grant; the mediation layer hears about the reward at close.
                hasGrantedReward = true;
            }

            @Override
            public void onRewardedVideoAdClicked(String s) {
                Log.i(TAG, "onRewardedVideoAdClicked: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoClicked();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String s) {
                Log.i(TAG, "onRewardedVideoAdClosed: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    // The reward is reported before the close and only when a show listener is
                    // registered; for example, alwaysRewardUser true with no SDK reward still
                    // yields onReward and then onAdClosed.
                    if (hasGrantedReward || alwaysRewardUser) {
                        mCallbackRouter.getShowListener(mPlacementId).onReward();
                    }
                    mCallbackRouter.getShowListener(mPlacementId).onAdClosed();
                }
            }
        });

        // A null or empty payload falls back to the non-bidding load.
        if (!TextUtils.isEmpty(payload)) {
            RewardedVideoAd.loadAd(mPlacementId, payload);
        } else {
            RewardedVideoAd.loadAd(mPlacementId);
        }

    }

    @Override
    public void showAd() {

        // Registration happens before the readiness check so that show events reach the current
        // listener; if the router is null, nothing is registered and router-routed show events are
        // dropped.
        if (mCallbackRouter != null && mShowListener != null) {
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        }

        // A placement that is not ready reports an error directly to mShowListener, bypassing the
        // router, and the SDK's show is never called.
        boolean isReady = RewardedVideoAd.isReady(mPlacementId);
        if (!isReady) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("5"));
            }
            return;
        }

        RewardedVideoAd.showAd(mPlacementId);
    }

    @Override
    public void clean() {
        // A null placement id means nothing was loaded or registered under an id, so there is
        // nothing to clear.
        if (mPlacementId != null) {
            RewardedVideoAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        // With a null placement id no load was configured, so the SDK is not queried.
        return mPlacementId != null && RewardedVideoAd.isReady(mPlacementId);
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
    public void getBiddingToken(Context context, Map<String, String> adapterExtras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener listener) {

        if (adapterExtras != null && adapterExtras.size() > 0) {
            // If the extras are absent, mPlacementId keeps whatever value it already had, possibly
            // null.
            mPlacementId = adapterExtras.get("placementId");
        }

        // Captured before initSDK so the success path can tell whether the SDK was already
        // initialized before this call.
        boolean isInited = MaticooAds.isInit();
        MaticooInitManager.getInstance().initSDK(context, localExtras, adapterExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // sendInitRequest(true, "2") is sent only when the SDK was not initialized before
                // this call.
                if (!isInited) {
                    MaticooInitManager.getInstance().sendInitRequest(true, "2");
                }
                // The same timestamp is passed to token generation and returned in the map under
                // "time_stamp", so the caller receives both together.
                long timestamp = System.currentTimeMillis();
                String token = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + token);

                Map<String, Object> tokenMap = new HashMap<>();
                tokenMap.put("time_stamp", timestamp);

                listener.onTokenResult(token, tokenMap);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                // On init failure the listener still gets a result: an empty token and a null map.
                MaticooInitManager.getInstance().sendInitRequest(false, "2");
                listener.onTokenResult("", null);
            }
        });

    }

}
