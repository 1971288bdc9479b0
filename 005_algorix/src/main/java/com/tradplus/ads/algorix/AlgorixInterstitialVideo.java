/*
 * Adapts the network SDK's rewarded video ad to the mediation layer's reward-adapter contract, in
 * one of two modes. In a normal load, loadCustomAd waits for AlgorixInitManager, requests an ad,
 * and reports success or failure to mLoadAdapterListener. In client-side bidding, getC2SBidding
 * sets isC2SBidding and runs the same load, but the result goes to onC2STokenListener as a price,
 * and a later loadCustomAd hands over the ad already fetched. During playback the SDK listener
 * forwards events to mShowListener, holding any reward until close. mAlxRewardVideoAD and
 * isBiddingLoaded are shared between the load, show and bidding paths.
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

import java.util.HashMap;
import java.util.Map;

public class AlgorixInterstitialVideo extends TPRewardAdapter {

    private static final String TAG = "AlgorixRewardVideo";
    private String mPlacementId;

    private AlxRewardVideoAD mAlxRewardVideoAD;
    private String mName;

    /**
     * Set by the SDK's onReward and read only when the ad closes, where it decides whether
     * onReward is passed on.
     */
    private boolean hasGrantedReward = false;

    /**
     * Taken from the server parameter "always_reward": "1" gives true, "0" or any other number
     * gives false, and it stays false when the key is absent or empty.
     */
    private boolean alwaysRewardUser = false;
    private boolean isC2SBidding;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;

    /**
     * Becomes true once a bidding load reported a nonzero price; it makes the next load reuse the
     * held ad and enables the bidding and charging URL reports.
     */
    private boolean isBiddingLoaded;

    public AlgorixInterstitialVideo() {
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // In normal mode nobody could receive the result without a load listener, so the load is
        // dropped; bidding mode goes on because results go to onC2STokenListener instead.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            mName = serverParams.get("name");

            String showTimeout = serverParams.get("always_reward");
            // A value that is not an integer makes Integer.parseInt throw NumberFormatException,
            // which escapes this method.
            if (!TextUtils.isEmpty(showTimeout)) {
                int rewardUser = Integer.parseInt(showTimeout);
                alwaysRewardUser = (rewardUser == 1);
            }
        }

        // The request must wait for SDK init; an init failure goes through loadFailed, so it is
        // routed by mode like any load failure.
        AlgorixInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestInterstitialVideo();
            }

            @Override
            public void onFailed(String code, String msg) {
                loadFailed(new TPError("Third-party network SDK failed to init"), code, msg);
            }
        });
    }

    private void requestInterstitialVideo() {
        // The context comes from the global TradPlus holder, not from the loadCustomAd argument;
        // without it the load fails at once.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        // Second step of bidding: a load call after a successful bidding load skips the network
        // and delivers the ad fetched during bidding.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mAlxRewardVideoAD);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }

        mAlxRewardVideoAD = new AlxRewardVideoAD();

        mAlxRewardVideoAD.load(context, mPlacementId, new AlxRewardVideoADListener() {
            @Override
            public void onRewardedVideoAdLoaded(AlxRewardVideoAD alxRewardVideoAD) {
                Log.i(TAG, "onRewardedVideoAdLoaded: ");
                // In bidding mode a successful load only reports a price; the ad is delivered
                // later through the reuse path in requestInterstitialVideo.
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        if (mAlxRewardVideoAD == null) {
                            loadFailed(new TPError("Unspecified error."), "", "AlxRewardVideoAD == null");
                            return;
                        }

                        double priceCpm = mAlxRewardVideoAD.getPrice();
                        // A price of 0 is treated as a failed bid rather than reported.
                        if (priceCpm == 0) {
                            loadFailed(new TPError("Unspecified error."), "", "onRewardedVideoAdLoaded, but price == 0");
                            return;
                        }

                        // Reported as a map with one key, for example a price of 1.5 becomes
                        // {"ecpm": 1.5}.
                        Map<String, Object> result = new HashMap<>();
                        result.put("ecpm", priceCpm);
                        onC2STokenListener.onC2SBiddingResult(result);
                        isBiddingLoaded = true;
                    }
                    return;
                }

                if (mLoadAdapterListener != null) {
                    setNetworkObjectAd(mAlxRewardVideoAD);
                    mLoadAdapterListener.loadAdapterLoaded(null);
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
                // Play start counts both as the ad being shown and as the video starting.
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                    mShowListener.onAdVideoStart();
                }

                // The charging URL is reported at play start only for an ad that came through
                // bidding.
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
                    // The reward is sent just before onAdClosed, either because the SDK granted it
                    // or because always_reward is 1.
                    if (hasGrantedReward || alwaysRewardUser) {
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
                // The reward callback is delivered when the ad is closed
                hasGrantedReward = true;
            }
        });
    }

    /**
     * Routes failures by mode: in bidding mode only the code and message reach onC2STokenListener
     * and tpError is ignored; otherwise the code and message are written into tpError and passed
     * to the load listener.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        Log.i(TAG, "loadFailed: errorCode ：" + errorCode + ", errorMsg :" + errorMsg);
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
            return;
        }
        if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorMessage(errorMsg);
            tpError.setErrorCode(errorCode + "");
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    @Override
    public boolean isReady() {
        return mAlxRewardVideoAD != null && mAlxRewardVideoAD.isReady();
    }

    @Override
    public void showAd() {
        // Showing needs the global current Activity; without one, or without a ready ad, an error
        // goes to mShowListener and nothing plays.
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
            // For a bidding ad the bidding URL is reported right before showVideo, and the
            // charging URL follows at play start.
            if (isC2SBidding && isBiddingLoaded) {
                mAlxRewardVideoAD.reportBiddingUrl();
            }

            mAlxRewardVideoAD.showVideo(activity);
        } else {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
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
        // A non-empty server "name" overrides the SDK's own network name.
        return TextUtils.isEmpty(mName) ? AlxAdSDK.getNetWorkName() : mName;
    }

    @Override
    public String getNetworkVersion() {
        return AlxAdSDK.getNetWorkVersion();
    }

    /**
     * The listener and flag must be set before loadCustomAd, since both its guard and loadFailed
     * read them.
     */
    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serverParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }
}
