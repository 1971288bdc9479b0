/*
 * Adapts a Unity Ads rewarded ad to the TradPlus reward-adapter contract. loadCustomAd reads the
 * placement, bidding payload and reward settings from the server extras. It registers the load
 * listener with a shared callback router keyed by placement id, initializes the Unity SDK, and
 * only then loads a RewardedAd. showAd registers the show listener under the same key and plays
 * the stored ad, and the reward is reported when the ad completes. getBiddingToken separately
 * initializes the SDK and asks Unity for a rewarded-format token, while clean drops the ad and the
 * router entries.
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

import java.util.Map;

public class UnityInterstitialVideo extends TPRewardAdapter {

    private final static String TAG = "UnityRewardedVideo";
    /**
     * Shared router instance assigned in loadCustomAd; showAd, the show callbacks and clean all
     * dereference it, so they expect a load to have run first.
     */
    private UnityInterstitialCallbackRouter mCallbackRouter;
    private String placementId;
    private String mName;
    /**
     * Set by the onRewarded callback and read in onCompleted, together with alwaysRewardUser, to
     * decide whether onReward is sent.
     */
    private boolean hasGrantedReward = false;
    private String serverBiddingAdm;
    /**
     * True only when the server extra "always_reward" equals "1". In that case onCompleted reports
     * a reward even if Unity never called onRewarded.
     */
    private boolean alwaysRewardUser;
    private RewardedAd mRewardedAd;
    private String userId;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> mediaExtras, Map<String, String> serverExtras) {
        // Without a load listener there is nowhere to report success or failure, so the call does
        // nothing.
        if (mLoadAdapterListener == null) {
            return;
        }
        // Both "appId" and "placementId" must be present. Otherwise the load fails at once with a
        // configuration error and the SDK is not initialized.
        if (extrasAreValid(serverExtras)) {
            placementId = serverExtras.get("placementId");
            serverBiddingAdm = serverExtras.get("Bidding-Payload");
            // String.valueOf(1) is "1"; any other value, or a missing key, leaves the flag false.
            alwaysRewardUser = String.valueOf(1).equals(serverExtras.get("always_reward"));
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
            // A "user_id" entry that is null or empty becomes "", which the check below then
            // treats as having no user id.
            if (mediaExtras != null && mediaExtras.size() > 0 && mediaExtras.containsKey("user_id")) {
                userId = (String) mediaExtras.get("user_id");
                if (TextUtils.isEmpty(userId)) {
                    userId = "";
                }
            }
            mCallbackRouter = UnityInterstitialCallbackRouter.getInstance();
            // The load listener is stored under placementId before SDK init, because the Unity
            // load callback fetches it from the router rather than from the field.
            mCallbackRouter.addListener(placementId, mLoadAdapterListener);
            if (!TextUtils.isEmpty(userId)) {
                Log.i(TAG, "RewardData: userId : " + userId);
                UnityAds.setUserIdentifier(userId);
            }

            // The ad request is issued only from onSuccess. An init failure is reported to the
            // load listener with the SDK's message, and no load is attempted.
            UnityAdsInitManager.getInstance().initSDK(context, mediaExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "onSuccess: ");
                    setFirstLoadedTime();
                    requestUnityAd();
                }

                @Override
                public void onFailed(String error, String message) {
                    Log.i(TAG, "onFailed: msg :" + message);
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorMessage(message);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    /**
     * Loads a RewardedAd with a configuration that carries mediation info and, when present, the
     * bidding payload as ad markup.
     */
    private void requestUnityAd() {
        RewardedAd.load(UnityMediationHelper.createLoadConfiguration(placementId, serverBiddingAdm), new LoadListener<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd, UnityAdsError unityAdsError) {
                TPLoadAdapterListener listener = mCallbackRouter.getListener(placementId);
                // Success requires both a null error and a non-null ad; anything else is a
                // failure. The Unity code and message are copied into the TPError only when an
                // error object exists. For example, a null ad with a null error yields the generic
                // message and no code.
                if (unityAdsError == null && rewardedAd != null) {
                    Log.i(TAG, "onAdLoaded: ");
                    // The ad is kept even if no listener is registered, so isReady and showAd can
                    // still use it.
                    mRewardedAd = rewardedAd;
                    if (listener != null) {
                        listener.loadAdapterLoaded(null);
                    }
                } else {
                    Log.i(TAG, "onAdLoaded failed: ");
                    if (listener != null) {
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        if (unityAdsError != null) {
                            int code = unityAdsError.getCode();
                            String msg = unityAdsError.getMessage();
                            tpError.setErrorCode(code + "");
                            tpError.setErrorMessage(msg);
                            Log.w(TAG, "code: " + code + ",message:" + msg);
                        }
                        listener.loadAdapterLoadFailed(tpError);
                    }
                }

            }
        });
    }

    @Override
    public void showAd() {
        // The show listener is registered under the placement so that mRewardedShowListener's
        // callbacks, which read from the router, can reach it.
        if (mShowListener != null && placementId != null) {
            mCallbackRouter.addShowListener(placementId, mShowListener);
        }
        TPShowAdapterListener showListener = mCallbackRouter.getShowListener(placementId);

        // Unity needs an Activity to display the ad. The current one comes from the global
        // TradPlus instance, and a null result is reported as a video error without calling Unity.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (showListener != null) {
                showListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }

        // Showing before a successful load, or after clean, reports an error instead of calling
        // Unity.
        if (mRewardedAd == null) {
            if (showListener != null) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                tpError.setErrorMessage("mRewardedAd == null");
                showListener.onAdVideoError(tpError);
            }
            return;
        }
        // Every show uses the same mRewardedShowListener instance, whose callbacks look listeners
        // up by the current placementId.
        mRewardedAd.show(activity, new ShowConfiguration.Builder().build(), mRewardedShowListener);
    }

    @Override
    public boolean isReady() {
        // Ready means a placement was configured, an ad was loaded and kept, and the base class's
        // isAdsTimeOut check returns false.
        return placementId != null && mRewardedAd != null && !isAdsTimeOut();
    }

    /**
     * Translates Unity show events into TradPlus show callbacks. Failure, start and click look the
     * listener up through the router, while completion uses mShowListener directly.
     */
    private final RewardedShowListener mRewardedShowListener = new RewardedShowListener() {

        @Override
        public void onFailed(RewardedAd rewardedAd, UnityAdsError unityAdsError) {
            Log.i(TAG, "onFailed: " + (unityAdsError != null ? unityAdsError.getMessage() : ""));
            TPShowAdapterListener showListener = mCallbackRouter.getShowListener(placementId);
            if (showListener != null) {
                // The generic show-failure message is always set; the Unity code and message are
                // added only when Unity supplies an error object.
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (unityAdsError != null) {
                    int code = unityAdsError.getCode();
                    String msg = unityAdsError.getMessage();
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(msg);
                    Log.w(TAG, "code: " + code + ",message:" + msg);
                }
                showListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onStarted(RewardedAd rewardedAd) {
            Log.i(TAG, "onStarted: ");
            TPShowAdapterListener showListener = mCallbackRouter.getShowListener(placementId);
            if (showListener != null) {
                // A Unity start is reported as both video start and ad shown, in that order.
                showListener.onAdVideoStart();
                showListener.onAdShown();
            }
        }

        @Override
        public void onClicked(RewardedAd rewardedAd) {
            Log.i(TAG, "onClicked: ");
            TPShowAdapterListener showListener = mCallbackRouter.getShowListener(placementId);
            if (showListener != null) {
                showListener.onAdClicked();
            }
        }

        @Override
        public void onRewarded(RewardedAd rewardedAd) {
            Log.i(TAG, "onRewarded: ");
            // Only the flag is set here; the reward itself is reported from onCompleted.
            hasGrantedReward = true;

        }

        @Override
        public void onCompleted(RewardedAd rewardedAd, ShowFinishState showFinishState) {
            Log.i(TAG, "onCompleted: ");
            if (mShowListener != null) {
                // Example: with always_reward "1" and no onRewarded call, onReward still fires.
                // With always_reward absent and no onRewarded call, only video end and close are
                // reported. The ShowFinishState is not consulted.
                if (hasGrantedReward || alwaysRewardUser) {
                    mShowListener.onReward();
                }
                mShowListener.onAdVideoEnd();
                mShowListener.onAdClosed();
            }
        }
    };


    @Override
    public void clean() {
        super.clean();
        // Clearing the ad makes isReady false and makes a later showAd report an error.
        mRewardedAd = null;
        // Router entries are removed only when a placement was set, which happens only after
        // loadCustomAd received valid extras.
        if (placementId != null) {
            mCallbackRouter.removeListeners(placementId);
        }
    }

    @Override
    public String getNetworkName() {
        // A configured "name" extra overrides the default network name; a missing or empty one
        // falls back to "UnityAds".
        if (TextUtils.isEmpty(mName)) {
            return "UnityAds";
        } else {
            return mName;
        }
    }

    @Override
    public String getNetworkVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "5.16.11.0.1_4.20.1";
    }

    @Override
    public void getBiddingToken(final Context context, final Map<String, String> serverExtras, final Map<String, Object> mapExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // Any throwable is reported through ErrorUtil instead of propagating. The outer try covers
        // the synchronous setup and init call, and the inner try covers the work inside onSuccess.
        try {
            UnityAdsInitManager.getInstance().setInitState("2");
            UnityAdsInitManager.getInstance().initSDK(context, mapExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // The token is requested for the rewarded format and tagged with the same
                        // mediation info used for loads.
                        TokenConfiguration tokenConfiguration =
                                new TokenConfiguration.Builder(AdFormat.REWARDED)
                                        .withMediationInfo(UnityMediationHelper.createMediationInfo())
                                        .build();

                        IUnityAdsTokenListener iUnityAdsTokenListener = new IUnityAdsTokenListener() {
                            @Override
                            public void onUnityAdsTokenReady(String token) {
                                if (onS2STokenListener != null) {
                                    // A null or empty token is passed on as "", so the listener
                                    // receives a non-null string with a null second argument.
                                    onS2STokenListener.onTokenResult(TextUtils.isEmpty(token) ? "" : token, null);
                                }
                            }
                        };

                        UnityAds.getToken(tokenConfiguration, iUnityAdsTokenListener);
                    }catch (Throwable e){
                        ErrorUtil.biddingTokenError(onS2STokenListener, e);
                    }

                }

                @Override
                public void onFailed(String error, String message) {
                    ErrorUtil.biddingTokenError(onS2STokenListener, error, message);
                }
            });
        }catch (Throwable throwable){
            ErrorUtil.biddingTokenError(onS2STokenListener, throwable);
        }
    }

    /**
     * Only the presence of the keys is checked, not their values, so a key mapped to null or ""
     * passes. serverExtras itself must be non-null, since containsKey is called on it directly.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return (serverExtras.containsKey("appId") && serverExtras.containsKey("placementId"));
    }
}
