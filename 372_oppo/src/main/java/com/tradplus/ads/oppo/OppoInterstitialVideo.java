/*
 * Wraps the network's reward video ad in the mediation reward-adapter contract, for both a normal
 * load and a client-side bidding (C2S) flow. loadCustomAd reads the placement, name and reward
 * setting from the server params, then initialises the SDK through the shared init manager; only
 * after init succeeds does request() create and load the ad. A single SDK listener sends load
 * results to the bidding or load listener through loadFailed, and forwards playback events to
 * mShowListener. getC2SBidding sets the bidding flag before calling loadCustomAd, so the same path
 * reports a price instead of a load. A later loadCustomAd then finds isBiddingLoaded set and hands
 * over the ad that is already loaded, without requesting it again.
 */
package com.tradplus.ads.oppo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class OppoInterstitialVideo extends TPRewardAdapter {

    private static final String TAG = "OppoInterstitialVideo";
    private RewardVideoAd mRewardVideoAd;
    private String mPlacementId;
    /**
     * Set by the SDK reward callback and read only when the video closes, so the reward is
     * reported together with the close rather than at the moment it is earned.
     */
    private boolean hasGrantedReward = false;
    private boolean alwaysRewardUser;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    private boolean isC2SBidding;
    /**
     * Set only after a bidding load returns a positive eCPM; request() checks it to reuse
     * mRewardVideoAd instead of loading a second ad.
     */
    private boolean isBiddingLoaded;
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Proceeds only when some listener can receive the result: the load listener in a normal
        // load, or the token listener in bidding mode. Otherwise the call does nothing at all.
        if (mLoadAdapterListener != null || isC2SBidding) {
            if (serverParams != null && serverParams.size() > 0) {
                mPlacementId = serverParams.get("placementId");
                mName = serverParams.get("name");
                // A value of "1" makes the user get a reward on every close, and any other integer
                // turns that off. A non-numeric value makes parseInt throw.
                if (!TextUtils.isEmpty(serverParams.get("always_reward"))) {
                    int rewardUser = Integer.parseInt(serverParams.get("always_reward"));
                    alwaysRewardUser = rewardUser == 1;
                }
                // The request waits for init, and an init failure reaches whichever listener is
                // active through loadFailed, carrying the SDK's code and message.
                OppoInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
                    @Override
                    public void onSuccess() {
                        request(context);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        loadFailed(new TPError("Third-party network SDK failed to init"), code + "", msg);
                    }
                });
            } else {
                loadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."), "", "");
            }
        }
    }

    private void request(Context context) {
        // This is the second phase of bidding: the ad was already fetched during getC2SBidding, so
        // it is reported as loaded instead of being requested again.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                setNetworkObjectAd(mRewardVideoAd);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
            return;
        }
        mRewardVideoAd = new RewardVideoAd(context, mPlacementId, rewardVideoAdListener);
        mRewardVideoAd.loadAd();
    }

    /**
     * In bidding mode only the code and message reach the token listener and the TPError is
     * unused; otherwise the code and message are copied into the TPError before the load failure
     * is reported.
     */
    private void loadFailed(TPError tpError, String code, String msg) {
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(code, msg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorCode(code);
                tpError.setErrorMessage(msg);
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    private final IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {
        @Override
        public void onAdSuccess() {
            Log.i(TAG, "onAdSuccess: ");
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    // A price of zero or less counts as no fill. For example, getECPM() returning
                    // 35 is sent as {"ecpm": 35.0} and marks the ad as bidding-loaded.
                    int ecpmLevel = mRewardVideoAd.getECPM();
                    Log.i(TAG, "bid price: " + ecpmLevel);
                    if (ecpmLevel <= 0) {
                        loadFailed(new TPError("Third-party network failed to provide an ad."), "", "ecpmLevel is Empty");
                        return;
                    }
                    isBiddingLoaded = true;
                    Map<String, Object> map = new HashMap<>();
                    map.put("ecpm", (double) ecpmLevel);
                    onC2STokenListener.onC2SBiddingResult(map);
                }
            } else {
                if (mLoadAdapterListener != null) {
                    setNetworkObjectAd(mRewardVideoAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }
        }

        @Override
        public void onAdFailed(String s) {

        }

        @Override
        public void onAdFailed(int errorCode, String errorMsg) {
            Log.i(TAG, "onAdFailed errorCode: " + errorCode + ", errorMsg :" + errorMsg);
            loadFailed(new TPError("Third-party network failed to provide an ad."), errorCode + "", errorMsg);
        }

        @Override
        public void onAdClick(long clickAreas) {
            Log.i(TAG, "onAdClick: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onVideoPlayStart() {
            Log.i(TAG, "onVideoPlayStart: ");
            if (mShowListener != null) {
                // Both the impression and the video start are reported when playback begins, not
                // when the ad view appears.
                mShowListener.onAdShown();
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void onVideoPlayComplete() {
            Log.i(TAG, "onVideoPlayComplete: ");
            if (mShowListener != null) {
                mShowListener.onAdVideoEnd();
            }
        }

        @Override
        public void onVideoPlayError(String errMsg) {
            Log.i(TAG, "onVideoPlayError: " + errMsg);
            TPError showError = new TPError("Didn't find valid adv.Show Failed");
            showError.setErrorMessage(errMsg);
            if (mShowListener != null) {
                mShowListener.onAdVideoError(showError);
            }
        }

        @Override
        public void onVideoPlayClose(long interactiveTime) {
            Log.i(TAG, "onVideoPlayClose: ");
            if (mShowListener != null) {
                // For example, if the user closes early with no onReward and always_reward is not
                // 1, only onAdClosed fires. With always_reward=1, onReward fires first and then
                // onAdClosed.
                if (hasGrantedReward || alwaysRewardUser) {
                    mShowListener.onReward();
                }
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onLandingPageOpen() {

        }

        @Override
        public void onLandingPageClose() {

        }

        @Override
        public void onReward(Object... objects) {
            Log.i(TAG, "onReward: ");
            hasGrantedReward = true;
        }
    };

    @Override
    public void showAd() {
        // Showing before a successful load, or after clean(), reports a video error instead of
        // failing on a null ad.
        if (mRewardVideoAd == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Unspecified error."));
            }
        } else {
            mRewardVideoAd.showAd();
        }
    }

    @Override
    public boolean isReady() {
        // Needs both a created ad object and the SDK's own readiness check.
        return mRewardVideoAd != null && mRewardVideoAd.isReady();
    }

    @Override
    public void clean() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
            // Clearing the reference makes isReady() false, and makes a later showAd() report an
            // error.
            mRewardVideoAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MobAdManager.getInstance().getSdkVerName();
    }

    @Override
    public void getC2SBidding(final Context context, Map<String, Object> localParams, Map<String, String> serverParams, final TPBaseAdapter.OnC2STokenListener token) {
        // The listener and flag must be set before loadCustomAd runs, because its guard lets
        // bidding through without a load listener, and loadFailed routes errors by this flag.
        onC2STokenListener = token;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }

}
