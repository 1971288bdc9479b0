/*
 * Adapts a third-party rewarded video network to the mediation framework's reward adapter
 * contract. It can load and show either a plain rewarded ad or a rewarded interstitial.
 * loadCustomAd reads the placement, display name, format selector and always-reward flag from the
 * server extras, then initializes the network SDK through the shared init manager; only when init
 * succeeds does requestAd load the chosen format and report the result to mLoadAdapterListener.
 * showAd later attaches a listener to the stored ad object and forwards its display, click, reward
 * and close events to mShowListener. The format picked at load decides which ad field isReady,
 * showAd and clean act on, so load must run before show.
 */
package com.tradplus.ads.beesads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beesads.sdk.ads.BeesRewardedAd;
import com.beesads.sdk.ads.BeesRewardedInterstitialAd;
import com.beesads.sdk.callback.RewardedAdLoadCallback;
import com.beesads.sdk.callback.RewardedInterstitialAdLoadCallback;
import com.beesads.sdk.listener.BeesRewardedListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

import org.wgt.ads.common.error.AdsError;

public class BeesadsIntersitialVideo extends TPRewardAdapter {
    private static final String TAG = "BeesadsRewardVideo";

    private String mName;
    private BeesRewardedAd mRewardedAd;
    private String mAdUnitId;
    /**
     * Set by the network's reward callback while the ad is on screen, and read when the ad is
     * hidden to decide whether onReward fires.
     */
    private boolean hasGrantedReward = false;

    /**
     * Acts as a format switch: the value 2 routes load, readiness and show to the interstitial
     * field. Any other value, including the default 0 when the extra is absent, uses mRewardedAd.
     */
    private int isRewardedInterstitialAd;
    private BeesRewardedInterstitialAd beesRewardedInterstitialAd;
    /**
     * When true, onReward is sent on close even if the network never reported a reward. It stays
     * false unless "always_reward" parses to 1.
     */
    private boolean alwaysRewardUser;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a load listener there is nowhere to report success or failure, so the request is
        // dropped silently.
        if (mLoadAdapterListener == null) {
            return;
        }
        if (serverExtras != null && serverExtras.size() > 0) {
            mAdUnitId = serverExtras.get("placementId");
            mName = serverExtras.get("name");
            // 2 selects the rewarded interstitial format, anything else (or none) the plain rewarded ad
            String adsourceType = serverExtras.get("adsource_type");
            // For example, "2" gives 2 and the interstitial format, "1" gives 1 and the plain
            // rewarded ad, and an empty or missing value gives 0. A non-numeric value makes
            // parseInt throw NumberFormatException out of this method before init starts.
            isRewardedInterstitialAd = TextUtils.isEmpty(adsourceType) ? 0 : Integer.parseInt(adsourceType);
            if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
                int alwaysState = Integer.parseInt(serverExtras.get("always_reward"));
                // Only 1 enables the forced reward; "0" or "2" leaves it false. If the key is
                // missing or empty, the field keeps whatever value it already had.
                alwaysRewardUser = alwaysState==1?true:false;
            }
            // The ad request waits until the init manager reports the SDK ready. An init failure
            // is reported as a load failure carrying the code and message the manager supplies.
            BeesadsInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "onSuccess: ");
                    requestAd();
                }

                @Override
                public void onFailed(String code, String error) {
                    Log.i(TAG, "onFailed: ");
                    loadFailed(new TPError("Third-party network SDK failed to init"), code, error);
                }
            });
        } else {
            // Null or empty server extras leave no placement to request, so the load fails at once
            // without initializing the SDK.
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }
    }

    private void requestAd() {
        // Uses the framework's global context instead of the one passed to loadCustomAd. If it is
        // null, the load fails with an empty error code.
        Context mContext = GlobalTradPlus.getInstance().getContext();
        if (mContext == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }
        if (isRewardedInterstitialAd == 2) {
            Log.i(TAG, "load RewardedInterstitialAd: 插页式激励视频");
            BeesRewardedInterstitialAd.load(mContext, mAdUnitId, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull BeesRewardedInterstitialAd rewardedInterstitialAd) {
                    Log.i(TAG, "onAdLoaded: ");
                    if (mLoadAdapterListener != null) {
                        // The ad is stored and reported only while a listener still exists; if the
                        // listener is gone by the time the callback arrives, the field stays null
                        // and isReady stays false.
                        beesRewardedInterstitialAd = rewardedInterstitialAd;
                        setNetworkObjectAd(beesRewardedInterstitialAd);
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                }

                @Override
                public void onAdLoadFailed(@NonNull AdsError adsError) {
                    // Clearing the field on failure keeps isReady from reporting an ad left over
                    // from an earlier load.
                    beesRewardedInterstitialAd = null;
                    if (adsError != null) {
                        // The network's error code is turned into a string by concatenation so
                        // that it fits TPError's string code field.
                        loadFailed(new TPError("Third-party network failed to provide an ad."), adsError.getErrorCode()+"", adsError.getErrorMessage());
                    } else {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadFailed");
                    }
                }
            });
        } else {
            Log.i(TAG, "load loadRewardedAd: 激励视频");
            BeesRewardedAd.load(mContext, mAdUnitId, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull BeesRewardedAd rewardedAd) {
                    if (rewardedAd == null) {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "rewardedAd == null");
                        return;
                    }
                    Log.i(TAG, "onAdLoadSuccess: ");
                    if (mLoadAdapterListener != null) {
                        mRewardedAd = rewardedAd;
                        setNetworkObjectAd(mRewardedAd);
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                }

                @Override
                public void onAdLoadFailed(@NonNull AdsError adsError) {
                    mRewardedAd = null;
                    if (adsError != null) {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), adsError.getErrorCode()+"", adsError.getErrorMessage());
                    } else {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "onAdLoadFailed");
                    }
                }
            });
        }
    }

    /**
     * Copies the network's code and message onto the framework error before handing it on. It does
     * nothing when either the error or the load listener is null.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        if (tpError != null && mLoadAdapterListener != null) {
            Log.i(TAG, "loadFailed: errorCode: "+errorCode+", errorMsg: "+errorMsg);
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    /**
     * Works like loadFailed but reports through mShowListener.onAdVideoError. It serves both the
     * checks made before showing and the network's display-failure callback.
     */
    private void showFailed(TPError tpError, String errorCode, String errorMsg) {
        if (tpError != null && mShowListener != null) {
            Log.i(TAG, "showFailed: errorCode: "+errorCode+", errorMsg: "+errorMsg);
            tpError.setErrorCode(errorCode);
            tpError.setErrorMessage(errorMsg);
            mShowListener.onAdVideoError(tpError);
        }
    }

    @Override
    public boolean isReady() {
        if (isRewardedInterstitialAd==2) {
            return beesRewardedInterstitialAd != null && !isAdsTimeOut();
        } else {
            return mRewardedAd != null && !isAdsTimeOut();
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        // Returns a fixed version string rather than asking the SDK.
        return "2.0.5";
    }

    @Override
    public void clean() {
        if (mRewardedAd != null) {
            mRewardedAd.setAdListener(null);
            mRewardedAd = null;
        }
        if (beesRewardedInterstitialAd != null) {
            beesRewardedInterstitialAd.setAdListener(null);
            beesRewardedInterstitialAd = null;
        }
    }

    @Override
    public void showAd() {
        if (mShowListener == null) {
            return;
        }

        // Showing needs an Activity from the framework's global holder. Without one, the show
        // fails before any ad listener is attached.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            showFailed(new TPError("Context is not Acvitiy context"), "", "activity == null");
            return;
        }

        if (isRewardedInterstitialAd==2) {
            if (beesRewardedInterstitialAd == null) {
                showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "beesRewardedInterstitialAd == null");
                return;
            }
            // The listener is attached just before show, so every event from this display reaches
            // the current mShowListener.
            beesRewardedInterstitialAd.setAdListener(new BeesRewardedListener() {
                @Override
                public void onAdUserRewarded() {
                    Log.i(TAG, "onAdUserRewarded: ");
                    hasGrantedReward = true;
                }

                @Override
                public void onAdDisplayed() {

                }

                @Override
                public void onAdDisplayFailed(@NonNull AdsError adsError) {
                    Log.i(TAG, "onAdDisplayFailed: ");
                    if (adsError == null) {
                        showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "onAdDisplayFailed");
                    } else {
                        showFailed(new TPError("Didn't find valid adv.Show Failed"), adsError.getErrorCode()+"", adsError.getErrorMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    // The impression callback, not onAdDisplayed (which is empty), drives the
                    // shown and video-start events.
                    Log.i(TAG, "onAdShowedFullScreenContent: ");
                    if (mShowListener != null) {
                        mShowListener.onAdShown();
                        mShowListener.onAdVideoStart();
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.i(TAG, "onAdClicked: ");
                    if (mShowListener != null) {
                        mShowListener.onAdClicked();
                    }
                }

                @Override
                public void onAdHidden() {
                    Log.i(TAG, "onAdDismissedFullScreenContent: ");
                    if (mShowListener != null) {
                        // The reward decision is made at close. For example, if the user skipped,
                        // hasGrantedReward is false but alwaysRewardUser is true, so onReward
                        // still fires, followed by video end and then close.
                        if (hasGrantedReward || alwaysRewardUser) {
                            mShowListener.onReward();
                        }
                        mShowListener.onAdVideoEnd();
                        mShowListener.onAdClosed();
                    }
                }
            });
            beesRewardedInterstitialAd.show(activity);
        } else {
            if (mRewardedAd == null) {
                showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "mRewardedAd == null");
                return;
            }
            // Mirrors the interstitial branch callback for callback, including the rule that
            // decides the reward at close.
            mRewardedAd.setAdListener(new BeesRewardedListener() {
                @Override
                public void onAdUserRewarded() {
                    Log.i(TAG, "onAdUserRewarded: ");
                    hasGrantedReward = true;
                }

                @Override
                public void onAdDisplayed() {

                }

                @Override
                public void onAdDisplayFailed(@NonNull AdsError adsError) {
                    Log.i(TAG, "onAdDisplayFailed: ");
                    if (adsError == null) {
                        showFailed(new TPError("Didn't find valid adv.Show Failed"), "", "onAdDisplayFailed");
                    } else {
                        showFailed(new TPError("Didn't find valid adv.Show Failed"), adsError.getErrorCode()+"", adsError.getErrorMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    Log.i(TAG, "onAdImpression: ");
                    if (mShowListener != null) {
                        mShowListener.onAdShown();
                        mShowListener.onAdVideoStart();
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.i(TAG, "onAdClicked: ");
                    if (mShowListener != null) {
                        mShowListener.onAdClicked();
                    }
                }

                @Override
                public void onAdHidden() {
                    Log.i(TAG, "onAdHidden: ");
                    if (mShowListener != null) {
                        // With both flags false, only video end and close are reported, so the
                        // user gets no reward for this display.
                        if (hasGrantedReward || alwaysRewardUser) {
                            mShowListener.onReward();
                        }
                        mShowListener.onAdVideoEnd();
                        mShowListener.onAdClosed();
                    }
                }
            });
            mRewardedAd.show(activity);
        }
    }
}
