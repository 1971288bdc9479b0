/*
 * Adapts an AlgoriX reward video ad to the TradPlus reward adapter. loadCustomAd reads the
 * placement, name and always-reward flag from the server params and initialises the SDK through
 * AlgorixInitManager. On success, requestInterstitialVideo loads an AlxRewardVideoAD, and its
 * listener forwards load, playback, click, reward and close events to the TradPlus listeners. Two
 * modes share the same fields: a normal load reports to mLoadAdapterListener, while bidding mode,
 * entered through getC2SBidding, reports the ad's price to onC2STokenListener and sets
 * isBiddingLoaded. After that, a later loadCustomAd skips the network and reports the ad already
 * held; showAd needs an Activity and a ready ad.
 */
package com.tradplus.ads.algorix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alxad.api.AlxAdSDK;
import com.alxad.api.AlxRewardVideoAD;
import com.alxad.api.AlxRewardVideoADListener;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class AlgorixInterstitialVideo extends TPRewardAdapter {

    private final static String TAG = "AlgorixRewardVideo";
    private String mPlacementId;
    /**
     * Set by the SDK's onReward callback during playback and read when the ad closes to decide
     * whether a reward is passed on.
     */
    private boolean hasGrantedReward = false;
    private String mName;
    /**
     * True only when the always_reward server param parses to 1; the reward is then passed on at
     * close even if the SDK never signalled one.
     */
    private boolean alwaysRewardUser;

    /**
     * Set once a bidding load returns a non-zero price; together with isC2SBidding it makes the
     * next request reuse the loaded ad and allows the bidding and charging URLs to be reported.
     */
    private boolean isBiddingLoaded;
    /**
     * Holds the SDK's price for the loaded ad, for example 1.5, which is what onC2SBiddingResult
     * receives.
     */
    private double ecpmLevel;
    private AlxRewardVideoAD mAlxRewardVideoAD;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    private boolean isC2SBidding;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // With no load listener there is nowhere to report a normal load, but in bidding mode
        // results go to onC2STokenListener instead, so the load still proceeds.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        // For example, "1" gives true and "0" gives false, while a missing or empty value leaves
        // the flag at its previous value, false by default.
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            mName = serverParams.get("name");
            String alwaysReward = serverParams.get("always_reward");
            if (!TextUtils.isEmpty(alwaysReward)) {
                int always = Integer.parseInt(alwaysReward);
                alwaysRewardUser = always == 1 ? true : false;
            }
        }

        // The ad request waits for SDK initialisation, and an init failure goes through loadFailed
        // so that it reaches whichever listener the current mode uses.
        AlgorixInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestInterstitialVideo();
            }

            @Override
            public void onFailed(String code, String mag) {
                loadFailed(new TPError("Third-party network SDK failed to init"), code, mag);
            }
        });

    }

    private void requestInterstitialVideo() {
        // The load uses the global context rather than the one passed to loadCustomAd; without it
        // the load fails at once.
        final Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        // This is the second phase of bidding: the ad was already loaded while bidding, so it is
        // reported as loaded with no new request.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        // Each request replaces the held ad, and isReady, showAd and clean all act on this field.
        mAlxRewardVideoAD = new AlxRewardVideoAD();
        mAlxRewardVideoAD.load(context, mPlacementId, new AlxRewardVideoADListener() {
            @Override
            public void onRewardedVideoAdLoaded(AlxRewardVideoAD alxRewardVideoAD) {
                Log.i(TAG, "onRewardedVideoAdLoaded: ");
                // In bidding mode a successful load is not reported as loaded; only its price goes
                // back to the bidder.
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        if (mAlxRewardVideoAD ==null){
                            loadFailed(new TPError("Unspecified error."),"", "AlxRewardVideoAD == null");
                            return;
                        }
                        double price = mAlxRewardVideoAD.getPrice();
                        // A zero price counts as a failed bid, so isBiddingLoaded stays false and
                        // the next request loads again.
                        if (price == 0) {
                            loadFailed(new TPError("Unspecified error."),"","onRewardedVideoAdLoaded, but price == 0");
                            return;
                        }
                        ecpmLevel = price;
                        onC2STokenListener.onC2SBiddingResult(ecpmLevel);
                        // This is set only after the result is sent, so the next
                        // requestInterstitialVideo takes the early return above.
                        isBiddingLoaded = true;
                    }

                } else {
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AlxRewardVideoAD alxRewardVideoAD, int code, String msg) {
                Log.i(TAG, "onRewardedVideoAdFailed: ");
                loadFailed(new TPError("Third-party network failed to provide an ad."), code + "", msg);
            }

            @Override
            public void onRewardedVideoAdPlayStart(AlxRewardVideoAD alxRewardVideoAD) {
                Log.i(TAG, "onRewardedVideoAdPlayStart: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                    mShowListener.onAdVideoStart();
                }
                // The charging URL is reported only for an ad won through bidding, and only once
                // playback has started.
                if (isC2SBidding && isBiddingLoaded && mAlxRewardVideoAD != null) {
                    mAlxRewardVideoAD.reportChargingUrl();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(AlxRewardVideoAD alxRewardVideoAD) {
                Log.i(TAG, "onRewardedVideoAdPlayEnd: ");
                if (mShowListener != null) {
                    mShowListener.onAdVideoEnd();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AlxRewardVideoAD alxRewardVideoAD, int code, String msg) {
                Log.i(TAG, "onRewardedVideoAdPlayFailed: ");
                if (mShowListener != null) {
                    TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                    tpError.setErrorCode(code + "");
                    tpError.setErrorMessage(msg);
                    mShowListener.onAdVideoError(tpError);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(AlxRewardVideoAD alxRewardVideoAD) {
                Log.i(TAG, "onRewardedVideoAdClosed: ");
                if (mShowListener != null) {
                    // The reward is decided at close: it is passed on if the SDK signalled one or
                    // the server forces it, and onAdClosed follows in either case.
                    if (hasGrantedReward || alwaysRewardUser) {
                        //有奖励触发
                        mShowListener.onReward();
                    }
                    mShowListener.onAdClosed();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(AlxRewardVideoAD alxRewardVideoAD) {
                Log.i(TAG, "onRewardedVideoAdPlayClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdVideoClicked();
                }
            }

            @Override
            public void onReward(AlxRewardVideoAD alxRewardVideoAD) {
                Log.i(TAG, "onReward: ");
                hasGrantedReward = true;
            }
        });
    }


    /**
     * Routes a failure by mode: the bidder receives only the code and message, while a normal load
     * copies both onto tpError before reporting it.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        Log.i(TAG, "loadFailed: errorCode ：" + errorCode + ", errorMsg :" + errorMsg);
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorMessage(errorMsg);
                tpError.setErrorCode(errorCode + "");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Returns false before any load has created the ad object.
        return mAlxRewardVideoAD != null && mAlxRewardVideoAD.isReady();
    }

    @Override
    public void showAd() {
        // Showing needs the global Activity; without one, a video error is reported and nothing is
        // shown.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }
        if (mAlxRewardVideoAD == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }
            return;
        }
        if (mAlxRewardVideoAD.isReady()) {
            // For an ad won through bidding, the bidding URL is reported just before the video is
            // shown.
            if (isC2SBidding && isBiddingLoaded) {
                mAlxRewardVideoAD.reportBiddingUrl();
            }
            mAlxRewardVideoAD.showVideo(activity);
        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }
    }


    @Override
    public void clean() {
        if (mAlxRewardVideoAD != null) {
            mAlxRewardVideoAD.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        // A non-empty name from the server params overrides the SDK's network name.
        return TextUtils.isEmpty(mName) ? AlxAdSDK.getNetWorkName() : mName;
    }

    @Override
    public String getNetworkVersion() {
        return AlxAdSDK.getNetWorkVersion();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serverParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }
}
