/*
 * Connects Unity Ads rewarded ads to the TradPlus reward adapter contract. loadCustomAd reads
 * placement, bidding payload, reward and name settings from the server extras and the user id from
 * the local extras. It registers the load listener with the shared callback router under the
 * placement id, initializes the SDK through the init manager, then loads a RewardedAd. showAd
 * registers the show listener and shows the stored ad on the current activity, and
 * mRewardedShowListener relays playback events back through the router. getBiddingToken separately
 * initializes the SDK and fetches a rewarded bidding token, and clean drops the ad and the router
 * entries for the placement.
 */
package com.tradplus.ads.unity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.adapter.ErrorUtil;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;
import com.unity3d.ads.AdFormat;
import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.ads.LoadListener;
import com.unity3d.ads.RewardedAd;
import com.unity3d.ads.RewardedShowListener;
import com.unity3d.ads.ShowConfiguration;
import com.unity3d.ads.ShowFinishState;
import com.unity3d.ads.TokenConfiguration;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsError;
import com.unity3d.ads.metadata.PlayerMetaData;

import java.util.Map;

public class UnityInterstitialVideo extends TPRewardAdapter {
    private String placementId;
    private UnityInterstitialCallbackRouter mCallbackRouter;
    /**
     * Set by onRewarded and read in onCompleted to decide whether to pay the reward.
     */
    private boolean hasGrantedReward = false;
    private static final String TAG = "UnityRewardedVideo";
    private String userId;
    /**
     * True only when the server extra always_reward parses to 1, and then onCompleted pays the
     * reward even if onRewarded never fired.
     */
    private boolean alwaysRewardUser;
    /**
     * Non-null only after a successful load and until clean, and both isReady and showAd depend on
     * it.
     */
    private RewardedAd mRewardedAd;
    private String mName;
    /**
     * Bidding payload from the server, and when present it is sent as ad markup with the load.
     */
    private String serverBiddingAdm;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a load listener no result could be reported, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }
        // Only the presence of the appId and placementId keys is checked, and if either is missing
        // the load fails at once.
        if (extrasAreValid(serverExtras)) {
            placementId = serverExtras.get("placementId");
            serverBiddingAdm = serverExtras.get("Bidding-Payload");
            if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
                // Integer.parseInt throws on non-numeric text, so a value like "yes" aborts the
                // load with an exception, while "1" gives true and "0" or "2" give false.
                int alwaysRewardUserI = Integer.parseInt(serverExtras.get("always_reward"));
                alwaysRewardUser = (alwaysRewardUserI == 1);
            }

            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            if (localExtras != null && localExtras.size() > 0) {
                if (localExtras.containsKey("user_id")) {
                    userId = (String) localExtras.get("user_id");
                    // A null or empty user_id becomes "", so the player metadata step below is
                    // skipped.
                    if (TextUtils.isEmpty(userId)) {
                        userId = "";
                    }
                }
            }

            mCallbackRouter = UnityInterstitialCallbackRouter.getInstance();
            // The load callback fetches this listener back from the router by placement id rather
            // than holding it directly.
            mCallbackRouter.addListener(placementId, mLoadAdapterListener);

            if (!TextUtils.isEmpty(userId)) {
                Log.i(TAG, "RewardData: userId : " + userId);
                // The server id is committed before SDK init and the ad request so that it applies
                // to this load.
                PlayerMetaData playerMetaData = new PlayerMetaData(context.getApplicationContext());
                playerMetaData.setServerId(userId);
                playerMetaData.commit();
            }

            UnityAdsInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "onSuccess: ");
                    // Runs only after init succeeds, and it records the base-class first-load time
                    // before starting the ad request.
                    setFirstLoadedTime();
                    requestUnityAd();
                }

                @Override
                public void onFailed(String code, String msg) {
                    Log.i(TAG, "onFailed: msg :" + msg);
                    if (mLoadAdapterListener != null) {
                        TPError error = new TPError("Third-party network SDK failed to init");
                        error.setErrorMessage(msg);
                        mLoadAdapterListener.loadAdapterLoadFailed(error);
                    }
                }
            });

        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    private void requestUnityAd() {
        // With a bidding payload this becomes a markup-based load, and without one it is a plain
        // placement load.
        RewardedAd.load(UnityMediationHelper.createLoadConfiguration(placementId, serverBiddingAdm), new LoadListener<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd, UnityAdsError error) {
                // The listener is looked up when the callback fires, so if clean has removed it
                // the result is silently dropped.
                TPLoadAdapterListener loadListener = mCallbackRouter.getListener(placementId);
                // A returned error and a missing ad both count as failure, but the Unity error
                // code and message are copied only when an error object exists.
                if (error != null || rewardedAd == null) {
                    Log.i(TAG, "onAdLoaded failed: ");
                    if (loadListener != null) {
                        TPError errorMessage = new TPError("Third-party network failed to provide an ad.");
                        if (error != null) {
                            int code = error.getCode();
                            String message = error.getMessage();
                            errorMessage.setErrorCode(code + "");
                            errorMessage.setErrorMessage(message);
                            Log.w(TAG, "code: " + code + ",message:" + message);
                        }
                        loadListener.loadAdapterLoadFailed(errorMessage);
                    }
                } else {
                    Log.i(TAG, "onAdLoaded: ");
                    mRewardedAd = rewardedAd;
                    if (loadListener != null) {
                        // No ad object is handed to the framework, and readiness is reported
                        // through isReady instead.
                        loadListener.loadAdapterLoaded(null);
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        if (mShowListener != null && placementId != null) {
            // The show listener is stored in the router so the playback callbacks below can find
            // it by placement id.
            mCallbackRouter.addShowListener(placementId, mShowListener);
        }

        TPShowAdapterListener tpShowAdapterListener = mCallbackRouter.getShowListener(placementId);
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        // Showing needs the activity currently tracked by GlobalTradPlus, not the context used for
        // loading.
        if (activity == null) {
            if (tpShowAdapterListener != null) {
                tpShowAdapterListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }
        if (mRewardedAd == null) {
            if (tpShowAdapterListener != null) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                tpError.setErrorMessage("mRewardedAd == null");
                tpShowAdapterListener.onAdVideoError(tpError);
            }
            return;
        }
        // Default show settings with no extra options.
        ShowConfiguration showConfiguration = new ShowConfiguration.Builder().build();
        mRewardedAd.show(activity, showConfiguration, mRewardedShowListener);
    }

    @Override
    public boolean isReady() {
        // Ready needs a placement, a loaded ad, and the base-class timeout not yet reached.
        return (placementId != null && mRewardedAd != null && !isAdsTimeOut());
    }

    /**
     * Each playback event resolves its listener through the router except onCompleted, which calls
     * mShowListener directly.
     */
    private final RewardedShowListener mRewardedShowListener = new RewardedShowListener() {
        @Override
        public void onFailed(RewardedAd rewardedAd, UnityAdsError error) {
            Log.i(TAG, "onFailed: " + (error != null ? error.getMessage() : ""));
            TPShowAdapterListener tpShowAdapterListener = mCallbackRouter.getShowListener(placementId);
            if (tpShowAdapterListener != null) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    int code = error.getCode();
                    String message = error.getMessage();
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(message);
                    Log.w(TAG, "code: " + code + ",message:" + message);
                }
                tpShowAdapterListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onStarted(RewardedAd rewardedAd) {
            Log.i(TAG, "onStarted: ");
            TPShowAdapterListener tpShowAdapterListener = mCallbackRouter.getShowListener(placementId);
            if (tpShowAdapterListener != null) {
                tpShowAdapterListener.onAdVideoStart();
                // A single Unity start event is reported as both video start and ad shown.
                tpShowAdapterListener.onAdShown();
            }
        }

        @Override
        public void onClicked(RewardedAd rewardedAd) {
            Log.i(TAG, "onClicked: ");
            TPShowAdapterListener tpShowAdapterListener = mCallbackRouter.getShowListener(placementId);
            if (tpShowAdapterListener != null) {
                tpShowAdapterListener.onAdClicked();
            }
        }

        @Override
        public void onRewarded(RewardedAd rewardedAd) {
            Log.i(TAG, "onRewarded: ");
            // Only records the reward, and the payout happens in onCompleted.
            hasGrantedReward = true;
        }

        @Override
        public void onCompleted(RewardedAd rewardedAd, ShowFinishState state) {
            Log.i(TAG, "onCompleted: ");
            if (mShowListener != null) {
                // For example, with always_reward "1" the reward fires even when the video was
                // skipped, and with "0" it fires only after onRewarded, while the finish state is
                // not examined.
                if (hasGrantedReward || alwaysRewardUser) {
                    mShowListener.onReward();
                }
                mShowListener.onAdVideoEnd();
                // Video end and close are reported on every completion, whether or not a reward
                // was paid.
                mShowListener.onAdClosed();
            }
        }
    };

    @Override
    public void clean() {
        super.clean();
        // After this isReady returns false and showAd reports a missing ad.
        mRewardedAd = null;
        if (placementId != null) {
            // Removes the listeners registered under this placement, so late load or show
            // callbacks find none.
            mCallbackRouter.removeListeners(placementId);
        }
    }

    @Override
    public String getNetworkName() {
        // Uses the server-supplied name when it is non-empty, and "UnityAds" otherwise.
        return TextUtils.isEmpty(mName) ? "UnityAds" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "5.16.9.0.2_4.20.0";
    }


    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        try {
            // The init manager state is changed before the token-path initialization begins.
            UnityAdsInitManager.getInstance().setInitState("2");
            UnityAdsInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // The token is requested for the rewarded format and carries the same
                        // mediation info used for loads.
                        TokenConfiguration tokenConfiguration = new TokenConfiguration.Builder(AdFormat.REWARDED)
                                .withMediationInfo(UnityMediationHelper.createMediationInfo())
                                .build();

                        UnityAds.getToken(tokenConfiguration, new IUnityAdsTokenListener() {
                            @Override
                            public void onUnityAdsTokenReady(String token) {
                                if (onS2STokenListener != null) {
                                    // A null or empty token is reported as "" with a null error.
                                    onS2STokenListener.onTokenResult(TextUtils.isEmpty(token) ? "" : token, null);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // Exceptions thrown while building the configuration or requesting the
                        // token are reported as token errors instead of propagating.
                        ErrorUtil.biddingTokenError(onS2STokenListener, e);
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    // An init failure passes its code and message through to the token listener.
                    ErrorUtil.biddingTokenError(onS2STokenListener, code, msg);
                }
            });
        } catch (Throwable e) {
            ErrorUtil.biddingTokenError(onS2STokenListener, e);
        }
    }

    /**
     * check serverExtra
     *
     * @param serverExtras serverExtras
     * @return true if both appId and placementId are present
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        // Only the keys are checked, so a key that maps to null or an empty value still passes.
        return serverExtras.containsKey("appId") && serverExtras.containsKey("placementId");
    }
}
