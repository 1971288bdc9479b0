/*
 * Adapts a rewarded interstitial from the ad network SDK to the mediation framework's reward-ad
 * contract. loadCustomAd reads the placement, bid payload, forced-reward flag and name from the
 * server extras, then initialises the SDK through the shared init manager. Only on init success
 * does requestRewardVideo create the ad object asynchronously and load it with the stored payload,
 * reporting success or failure to mLoadAdapterListener. showAd hands the stored ad to one listener
 * field that maps SDK playback events onto mShowListener and decides at close whether to pay a
 * reward. getBiddingToken runs the same init path before fetching a token, and clean destroys the
 * ad.
 */
package com.tradplus.ads.moloco;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.RewardedInterstitialAd;
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MolocoInterstitialVideo extends TPRewardAdapter {
    private final static String TAG = "MolocoRewardVideo";

    /**
     * Set only when the SDK's create callback returns an ad; isReady, showAd and clean all read
     * it, and clean nulls it after destroying it.
     */
    private RewardedInterstitialAd rewardedAd;
    /**
     * Set true by onUserRewarded and checked in onAdHidden to decide whether onReward fires.
     */
    private boolean hasGrantedReward = false;
    /**
     * When true, onAdHidden reports a reward even if the SDK never called onUserRewarded; set from
     * the always_reward extra.
     */
    private boolean alwaysRewardUser;
    /**
     * Bid payload passed to load; it stays null when the server sent none, and an empty payload
     * does not overwrite an earlier value.
     */
    private String serverBiddingAdm;
    private String mPlacementId;

    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> extras) {
        // Without a load listener no result could be delivered, so loading is skipped entirely.
        if (mLoadAdapterListener == null) {
            return;
        }

        // A null or empty extras map leaves placement, payload, flag and name at their previous
        // values.
        if (extras != null && extras.size() > 0) {
            mPlacementId = extras.get("placementId");
            String adm = extras.get("Bidding-Payload");
            if(!TextUtils.isEmpty(adm)){
                serverBiddingAdm = adm;
            }

            //强制激励
            if (!TextUtils.isEmpty(extras.get("always_reward"))) {
                // Only the value 1 turns forced reward on, e.g. "1" gives true and "0" gives
                // false; an absent or empty value leaves the field unchanged, and a non-integer
                // string makes parseInt throw NumberFormatException.
                int always_reward = Integer.parseInt(extras.get("always_reward"));
                alwaysRewardUser = always_reward == 1;
            }
            if (extras.containsKey("name")) {
                mName = extras.get("name");
            }
        }

        // The ad request is started from the init callback, so it runs only after the SDK reports
        // a successful init.
        MolocoInitManager.getInstance().initSDK(context, localExtras, extras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestRewardVideo();
            }

            @Override
            public void onFailed(String error, String msg) {
                // Init failure is reported as a load failure carrying the init manager's code and
                // message.
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });

    }

    private void requestRewardVideo() {
        // Called by the SDK with either a created ad or a creation error; it returns Unit because
        // it implements a Kotlin function type.
        Function2<RewardedInterstitialAd, MolocoAdError.AdCreateError, Unit> createCallback = (rewardedInterstitialAd, adCreateError) -> {
            if (rewardedInterstitialAd == null) {
                Log.i(TAG, "loadFailed: ");
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    // Creation errors are recorded with setTpErrorCode, while the load and show
                    // failure paths use setErrorCode.
                    tpError.setTpErrorCode(adCreateError.getErrorCode() + "");
                    tpError.setErrorMessage(adCreateError.getDescription());
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            } else {
                // Stored before load starts, so isReady and clean can reach the ad while loading
                // is still in progress.
                rewardedAd = rewardedInterstitialAd;
                rewardedInterstitialAd.load(serverBiddingAdm, new AdLoad.Listener() {
                    @Override
                    public void onAdLoadSuccess(@NotNull MolocoAd molocoAd) {
                        Log.i(TAG, "onAdLoadSuccess: ");
                        if (mLoadAdapterListener != null) {
                            // The SDK object is handed to the base adapter before
                            // loadAdapterLoaded is called.
                            setNetworkObjectAd(rewardedInterstitialAd);
                            mLoadAdapterListener.loadAdapterLoaded(null);
                        }
                    }

                    @Override
                    public void onAdLoadFailed(@NotNull MolocoAdError molocoAdError) {
                        Log.i(TAG, "onAdLoadFailed: ");
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        // The error type may be null; then the TPError keeps only its default
                        // message.
                        MolocoAdError.ErrorType errorType = molocoAdError.getErrorType();
                        if (errorType != null) {
                            int errorCode = errorType.getErrorCode();
                            String description = errorType.getDescription();

                            tpError.setErrorMessage(description);
                            tpError.setErrorCode(errorCode + "");

                            Log.i(TAG, "code :" + errorCode + ", message :" + description);
                        }

                        if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                        }
                    }
                });
            }

            return Unit.INSTANCE;
        };

        // Creation is asynchronous; every result arrives through createCallback.
        Moloco.createRewardedInterstitial(new MediationInfo("TRADPLUS"), mPlacementId, null, createCallback);
    }


    @Override
    public boolean isReady() {
        // Ready only after the create callback stored an ad and the SDK reports it loaded; before
        // that, or after clean, this is false.
        if (rewardedAd != null) {
            return rewardedAd.isLoaded();
        }
        return false;
    }

    @Override
    public void showAd() {
        if (mShowListener == null) {
            return;
        }
        // Built up front but delivered only when there is no ad to show.
        TPError tpErrorShow = new TPError("Didn't find valid adv.Show Failed");
        if (rewardedAd == null) {
            if (mShowListener != null) {
                tpErrorShow.setErrorMessage("showFailed: " + "rewardedAd == null");
                mShowListener.onAdVideoError(tpErrorShow);
            }
            return;
        }

        // From here on, all outcome reporting, including show failures, goes through
        // adShowListener.
        rewardedAd.show(adShowListener);

    }

    @Override
    public void clean() {
        // Destroys and drops the ad, so a later isReady returns false and showAd reports an error.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MolocoInitManager.getInstance().getNetworkVersionCode();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> extras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener onBiddingTokenListener) {
        // Sets the init manager's state to "2" before initialising for the token request.
        MolocoInitManager.getInstance().setInitState("2");

        MolocoInitManager.getInstance().initSDK(context, localExtras, extras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                Moloco.getBidToken(new MediationInfo("TRADPLUS"), context, new MolocoBidTokenListener() {
                    @Override
                    public void onBidTokenResult(@NotNull String bidTokenResult, @Nullable MolocoAdError.ErrorType errorType) {

                        // An SDK error yields an empty token rather than a failure callback, so
                        // the caller still gets onTokenResult.
                        if (errorType != null) {
                            String description = errorType.getDescription();
                            int errorCode = errorType.getErrorCode();
                            Log.i(TAG, "onBidTokenResult" + " errorCode: " + errorCode + ", description :" + description);
                            if (onBiddingTokenListener != null) {
                                onBiddingTokenListener.onTokenResult("", null);
                            }
                        } else {
                            Log.i(TAG, "onBidTokenResult: ");
                            if (onBiddingTokenListener != null) {
                                // An empty token is passed on as the empty string, and the second
                                // argument is null on every path here.
                                onBiddingTokenListener.onTokenResult(!TextUtils.isEmpty(bidTokenResult) ? bidTokenResult : "", null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                // Init failure also answers with an empty token.
                if (onBiddingTokenListener != null) {
                    onBiddingTokenListener.onTokenResult("", null);
                }
            }
        });


    }

    /**
     * One show listener serves every showAd call; it forwards SDK lifecycle events to
     * mShowListener, null-checking it each time.
     */
    private final RewardedInterstitialAdShowListener adShowListener = new RewardedInterstitialAdShowListener() {
        @Override
        public void onUserRewarded(@NotNull MolocoAd molocoAd) {
            // Only records the reward; onReward is emitted later, when the ad is hidden.
            hasGrantedReward = true;
            Log.i(TAG, "onUserRewarded: ");
        }

        @Override
        public void onRewardedVideoStarted(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onRewardedVideoStarted: ");
            if (mShowListener != null) {
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void onRewardedVideoCompleted(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onRewardedVideoCompleted: ");

            if (mShowListener != null) {
                mShowListener.onAdVideoEnd();
            }
        }

        @Override
        public void onAdShowSuccess(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdShowSuccess: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }

        }

        @Override
        public void onAdShowFailed(@NotNull MolocoAdError molocoAdError) {
            Log.i(TAG, "onAdShowFailed: ");

            // Same pattern as load failure: code and description are filled in only when an error
            // type is present.
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            MolocoAdError.ErrorType errorType = molocoAdError.getErrorType();
            if (errorType != null) {
                int errorCode = errorType.getErrorCode();
                String description = errorType.getDescription();

                tpError.setErrorMessage(description);
                tpError.setErrorCode(errorCode + "");

                Log.i(TAG, "code :" + errorCode + ", message :" + description);
            }

            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onAdHidden(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdHidden: ");
            if (mShowListener != null) {
                // The reward fires before onAdClosed, and only if the SDK granted it or forced
                // reward is on; e.g. a user who closes early with always_reward=1 still gets
                // onReward.
                if (hasGrantedReward || alwaysRewardUser) {
                    mShowListener.onReward();
                }
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(@NotNull MolocoAd molocoAd) {
            Log.i(TAG, "onAdClicked: ");

            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }
    };

}
