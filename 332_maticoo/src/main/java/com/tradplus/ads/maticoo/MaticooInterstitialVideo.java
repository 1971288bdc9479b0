/*
 * Adapts the ad network SDK's static rewarded video API, where each call is keyed by placement id,
 * to the mediation framework's reward adapter contract. loadCustomAd reads the placement, reward
 * policy, bidding payload and display name from the server extras and registers the load listener
 * with the shared callback router. Once the SDK is initialized, requestAd installs the SDK
 * listener and starts the load. Each SDK event goes to the framework listener found in the router
 * under the placement id, so showAd registers the show listener before showing. A reward is not
 * forwarded when the SDK grants it; it is recorded and delivered at close, where the server
 * setting can also force it.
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
import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitialVideo extends TPRewardAdapter {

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
    private static final String TAG = "MaticooRewardedVideo";
    /**
     * Optional name from the server extras that getNetworkName returns in place of the default.
     */
    private String mName;
    /**
     * Set by the SDK's reward callback and read at close to decide whether onReward fires. It
     * starts false, so a close with no reward event grants nothing unless alwaysRewardUser is
     * true.
     */
    private boolean hasGrantedReward = false;
    /**
     * True only when the always-reward server value parses to 1, so "1" gives true and "0" gives
     * false. An absent or empty value leaves it at its default of false.
     */
    private boolean alwaysRewardUser;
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

            if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
                int isRewardUser = Integer.parseInt(serverExtras.get("always_reward"));
                alwaysRewardUser = isRewardUser == 1;
            }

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
        // Installed before loadAd so no load result is missed. Each event fetches its listener
        // from the router at that moment rather than capturing one.
        RewardedVideoAd.setAdListener(mPlacementId, new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdLoadSuccess: ");
                        // No ad object is passed, because the SDK keeps the loaded ad and later
                        // calls address it by placement id.
                        listener.loadAdapterLoaded(null);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdLoadSuccess but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadSuccess but placementId == null: ");
                }

            }

            @Override
            public void onRewardedVideoAdLoadFailed(MaticooIds maticooIds, ComponentError error) {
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
                        Log.i(TAG, "onRewardedVideoAdLoadFailed: ");
                        listener.loadAdapterLoadFailed(tadError);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdLoadFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadFailed but placementId == null: ");
                }

            }

            @Override
            public void onRewardedVideoAdShowed(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    // Show-side events use the show listener, which exists only after showAd has
                    // registered it.
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdShowed: ");
                        listener.onAdShown();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdShowed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdShowed but placementId == null: ");
                }

            }

            @Override
            public void onRewardedVideoAdShowFailed(MaticooIds maticooIds, ComponentError error) {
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
                        Log.i(TAG, "onRewardedVideoAdShowFailed: ");
                        // A show failure reaches the framework as a video error carrying the SDK's
                        // code and message.
                        listener.onAdVideoError(tadError);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdShowFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdShowFailed but placementId == null: ");
                }

            }

            @Override
            public void onRewardedVideoAdStarted(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdStarted: ");
                        // The SDK's playback start maps to the framework's video-start event,
                        // separate from the shown event above.
                        listener.onAdVideoStart();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdStarted but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdStarted but placementId == null: ");
                }

            }

            @Override
            public void onRewardedVideoAdCompleted(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdCompleted: ");
                        // Completion maps only to the video-end event; finishing playback does not
                        // grant the reward by itself.
                        listener.onAdVideoEnd();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdCompleted but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdCompleted but placementId == null: ");
                }

            }

            @Override
            public void onRewardedVideoAdRewarded(MaticooIds maticooIds, MaticooRewardInfo maticooRewardInfo) {
                Log.i(TAG, "onRewardedVideoAdRewarded: ");
                // The reward is only recorded here; the framework hears of it in the close
                // callback, so a reward event with no later close never reaches it.
                hasGrantedReward = true;
            }

            @Override
            public void onRewardedVideoAdClicked(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdClicked: ");
                        listener.onAdVideoClicked();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdClicked but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdClicked but placementId == null: ");
                }

            }

            @Override
            public void onRewardedVideoAdClosed(MaticooIds maticooIds) {

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdClosed: ");
                        // onReward fires before onAdClosed when the SDK granted a reward or the
                        // server asked to always reward. For example, a close with no reward event
                        // and always-reward "0" sends only onAdClosed.
                        if (hasGrantedReward || alwaysRewardUser) {
                            listener.onReward();
                        }
                        listener.onAdClosed();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdClosed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdClosed but placementId == null: ");
                }

            }
        });
        // Parameters held by the init manager are attached to the placement before the load
        // starts.
        RewardedVideoAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());
        Log.i(TAG, "RewardedVideoAd.loadAd: " + mPlacementId);
        // A bidding payload selects the bid-based load; without one the placement is loaded
        // normally.
        if (!TextUtils.isEmpty(payload)) {
            RewardedVideoAd.loadAd(mPlacementId, payload);
        } else {
            RewardedVideoAd.loadAd(mPlacementId);
        }
    }

    @Override
    public void showAd() {
        if (mShowListener == null || mPlacementId == null) {
            return;
        }
        // Registered before the readiness check so that both the not-ready error below and the
        // SDK's later show callbacks find it through the router.
        mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        boolean isReady = RewardedVideoAd.isReady(mPlacementId);
        // When no ad is ready, the show listener gets an error and the SDK show call is skipped.
        if (!isReady) {
            TPShowAdapterListener showAdapterListener = mCallbackRouter.getShowListener(mPlacementId);
            if (showAdapterListener != null) {
                showAdapterListener.onAdVideoError(new TPError("5"));
            }
            return;
        }
        RewardedVideoAd.showAd(mPlacementId);
    }

    @Override
    public void clean() {
        // Without a placement id nothing was loaded or registered, so there is nothing to destroy
        // or unregister.
        if (mPlacementId != null) {
            RewardedVideoAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        return mPlacementId != null && RewardedVideoAd.isReady(mPlacementId);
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
