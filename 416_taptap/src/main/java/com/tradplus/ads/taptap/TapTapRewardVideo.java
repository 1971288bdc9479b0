/*
 * Loads and shows rewarded video through the network SDK for the mediation framework. loadCustomAd
 * reads the placement and reward settings and registers the load listener with an
 * InterstitialCallbackRouter keyed by placement. After shared SDK init, request loads an ad
 * carrying the optional user id and custom data, and success is reported only once the video is
 * cached. showAd registers the show listener with the same router and plays the ad in the current
 * activity. rewardAdInteractionListener forwards playback events through the router and decides at
 * close whether to grant the reward. clean disposes the ad and loader and removes the router's
 * listeners for the placement.
 */
package com.tradplus.ads.taptap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class TapTapRewardVideo extends TPRewardAdapter {
    private TapRewardVideoAd mTapRewardVideoAd;
    private String mPlacementId;
    /**
     * Set only by onRewardVerify and read when the ad closes.
     */
    private boolean hasGrantedReward = false;
    private InterstitialCallbackRouter mCallbackRouter;
    private static final String TAG = "TapTapRewardVideo";
    /**
     * True only when tpParams carries "always_reward" equal to 1; the reward then fires at close
     * even without SDK verification.
     */
    private boolean alwaysRewardUser;
    private TapAdNative tapAdNative;
    private String customData;
    private String userId;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> userParams, Map<String, String> tpParams) {
        if (mLoadAdapterListener == null) {
            return;
        }
        if (tpParams != null && tpParams.size() > 0) {
            mPlacementId = tpParams.get("placementId");
            String cfgStr = tpParams.get("always_reward");
            if (!TextUtils.isEmpty(cfgStr)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value. "1" gives
                // true, any other number such as "0" gives false, and an absent or empty entry
                // leaves the field false.
                int rule = Integer.parseInt(cfgStr);
                alwaysRewardUser = rule == 1;
            }

        }
        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        // After registering, the adapter's load listener is replaced by the one the router returns
        // for this placement, so every later load result goes to that listener.
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        mLoadAdapterListener = mCallbackRouter.getListener(mPlacementId);
        // The casts are unchecked: a non-String user_id or custom_data throws ClassCastException.
        if (userParams != null && userParams.size() > 0) {
            if (userParams.containsKey("user_id")) {
                userId = (String) userParams.get("user_id");
            }
            if (userParams.containsKey("custom_data")) {
                customData = (String) userParams.get("custom_data");
            }
        }

        TapTapInitManager.getInstance().initSDK(context, userParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request(context);

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(errorCode);
                    tpError.setErrorMessage(errorMsg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void request(Context context) {
        tapAdNative = TapAdManager.get().createAdNative(context);
        final AdRequest.Builder builder = new AdRequest.Builder();
        // mPlacementId must be a decimal number here; null or any other text makes
        // Integer.parseInt throw.
        builder.withSpaceId(Integer.parseInt(mPlacementId));
        if (!TextUtils.isEmpty(userId)) {
            Log.i(TAG, "RewardData: userId : " + userId);
            builder.withUserId(userId);
        }
        if (!TextUtils.isEmpty(customData)) {
            Log.i(TAG, "RewardData: customData : " + customData);
            // Custom data goes in the request's first extra field, and it is added only when
            // non-empty, like the user id.
            builder.withExtra1(customData);
        }
        final AdRequest adRequest = builder.build();

        tapAdNative.loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError, code :" + code + ", message :" + message);
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                tpError.setErrorMessage(message);
                tpError.setErrorCode(code + "");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            // Only logs; success is reported from onRewardVideoCached, once the media is ready.
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
                Log.i(TAG, "onRewardVideoAdLoad: 获取广告成功");
            }

            @Override
            public void onRewardVideoCached(TapRewardVideoAd ad) {
                Log.i(TAG, "onRewardVideoCached: 获取广告素材成功");
                mTapRewardVideoAd = ad;
                if (mLoadAdapterListener != null) {
                    // The SDK ad is handed over through setNetworkObjectAd, and the loaded
                    // callback itself carries null.
                    setNetworkObjectAd(ad);
                    mLoadAdapterListener.loadAdapterLoaded(null);

                }

            }
        });
    }


    @Override
    public boolean isReady() {
        // Readiness depends only on the base class timeout, not on whether mTapRewardVideoAd is
        // set.
        return !isAdsTimeOut();
    }

    @Override
    public void showAd() {
        if (mShowListener == null)
            return;

        // The show listener is registered before the checks, so the failure paths below also
        // report through the router.
        mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        if (mTapRewardVideoAd == null) {
            if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                mCallbackRouter.getShowListener(mPlacementId).onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }

            return;
        }
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                mCallbackRouter.getShowListener(mPlacementId).onAdVideoError(new TPError("Context is not Acvitiy context"));
            }
            return;
        }
        Log.i(TAG, "showAd: ");
        // The interaction listener is attached at show time, not at load, so playback events flow
        // only after showAd.
        mTapRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
        mTapRewardVideoAd.showRewardVideoAd(activity);


    }

    /**
     * Each callback looks up the show listener again in the router by placement, so nothing is
     * forwarded when none is registered.
     */
    private final TapRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TapRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                // A show is reported as shown, then as video start.
                mCallbackRouter.getShowListener(mPlacementId).onAdShown();
                mCallbackRouter.getShowListener(mPlacementId).onAdVideoStart();
            }

        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose: ");
            if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                // The order is video end, then the reward if verification or the always-reward
                // setting allows it, then closed. Example: verification false with always_reward 1
                // still grants the reward.
                mCallbackRouter.getShowListener(mPlacementId).onAdVideoEnd();
                if (hasGrantedReward || alwaysRewardUser)
                    mCallbackRouter.getShowListener(mPlacementId).onReward();
                mCallbackRouter.getShowListener(mPlacementId).onAdClosed();
            }

        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete: ");
        }

        @Override
        public void onVideoError() {
            Log.i(TAG, "onVideoError: ");
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                mCallbackRouter.getShowListener(mPlacementId).onAdVideoError(tpError);
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
            Log.i(TAG, "onRewardVerify: " + rewardVerify);
            // Stores the latest verification result, overwriting any earlier one.
            hasGrantedReward = rewardVerify;

        }

        @Override
        public void onSkippedVideo() {
            Log.i(TAG, "onSkippedVideo: ");
            if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                mCallbackRouter.getShowListener(mPlacementId).onAdSkiped();
            }
        }
    };

    @Override
    public void clean() {
        if (mTapRewardVideoAd != null) {
            mTapRewardVideoAd.setRewardAdInteractionListener(null);
            mTapRewardVideoAd.dispose();
            mTapRewardVideoAd = null;
        }
        if (tapAdNative != null) {
            tapAdNative.dispose();
        }

        // Router listeners are removed only when a placement id was read.
        if (mPlacementId != null) {
            mCallbackRouter.removeListeners(mPlacementId);
        }
    }

    @Override
    public String getNetworkName() {
        return "TapTap";
    }

    @Override
    public String getNetworkVersion() {
        return "3.16.3.11";
    }
}
