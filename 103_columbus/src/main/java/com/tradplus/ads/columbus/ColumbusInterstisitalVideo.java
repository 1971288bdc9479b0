/*
 * Loads and shows a Columbus rewarded video for the TradPlus reward adapter and maps the SDK's
 * video events onto the TradPlus load and show listeners. loadCustomAd reads the placement id, bid
 * payload, reward policy and name, then starts the SDK through ColumbusInitManager. On success,
 * request creates the RewardedVideoAd, attaches a listener and loads it, using the bid payload if
 * one is stored. isReady and showAd then work on that same ad object, and clean detaches and
 * destroys it. The reward is sent when the ad closes, based on whether the video completed or the
 * server asked to always reward.
 */
package com.tradplus.ads.columbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumbusInterstisitalVideo extends TPRewardAdapter {

    private static final String TAG = "ColumbusRewardVideo";
    private String mPlacementId;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Comes from the "always_reward" server value: "1" gives true, and any other number such as
     * "0" or "2" gives false. If the value is absent, the earlier value is kept, which is false on
     * a new instance.
     */
    private boolean alwaysRewardUser;
    /**
     * Set by onRewardedVideoCompleted and never cleared in this class, so it carries over to later
     * closes on the same instance.
     */
    private boolean hasGrantedReward = false;
    private String mName;
    private static ConcurrentHashMap<String, String> mBiddingToken;
    private String serverBiddingAdm;
    public static synchronized ConcurrentHashMap<String, String> getInstance() {
        if (mBiddingToken == null) {
            mBiddingToken = new ConcurrentHashMap<>();
        }
        return mBiddingToken;
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Without a load listener no result could be reported, so the load is skipped.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            String serverAdmBid = serverParams.get("Bidding-Payload");
            if (!TextUtils.isEmpty(serverAdmBid)) {
                serverBiddingAdm = serverAdmBid;
            }

            if (!TextUtils.isEmpty(serverParams.get("always_reward"))) {
                // Integer.parseInt throws NumberFormatException for text that is not a number,
                // such as "yes", and this exception comes out of loadCustomAd.
                int always_reward = Integer.parseInt(serverParams.get("always_reward"));
                alwaysRewardUser = always_reward == 1;
            }
            if (serverParams.containsKey("name")) {
                mName = serverParams.get("name");
            }
        }

        // request runs only after init succeeds. An init failure is reported with the SDK's code
        // and message.
        ColumbusInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    /**
     * Only the first loaded event is forwarded, and this class never resets the flag.
     */
    private int onLoaded = 0;

    private void request() {

        // This uses the global TradPlus context, not the one passed to loadCustomAd. A null
        // context fails the load before the ad is created.
        final Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }
        mRewardedVideoAd = new RewardedVideoAd(context, mPlacementId);
        mRewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");
                if (mLoadAdapterListener != null && onLoaded == 0) {
                    onLoaded = 1;
                    // No wrapper is passed to the listener. Instead, the SDK ad is registered with
                    // the base adapter before success is reported.
                    setNetworkObjectAd(mRewardedVideoAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onError(AdError nativeAdError) {
                Log.i(TAG, "onError: ");
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    if (nativeAdError != null) {
                        int errorCode = nativeAdError.getErrorCode();
                        String errorMessage = nativeAdError.getErrorMessage();
                        // The integer code is turned into text, so 3 becomes "3". If the error is
                        // null, only the generic message is sent.
                        tpError.setErrorCode(errorCode + "");
                        tpError.setErrorMessage(errorMessage);
                        Log.i(TAG, "onError errorCode : " + errorCode + ", errorMessage :" + errorMessage);
                    }
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onLoggingImpression() {
                Log.i(TAG, "onLoggingImpression: ");
                // One impression event reports both the ad being shown and the video starting.
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                    mShowListener.onAdVideoStart();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.i(TAG, "onRewardedVideoCompleted: ");
                hasGrantedReward = true;
                if (mShowListener != null)
                    mShowListener.onAdVideoEnd();
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null)
                    mShowListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mShowListener != null) {
                    // The reward is sent before the close. For example, with always_reward "1", a
                    // video closed before completion still triggers onReward.
                    if (hasGrantedReward || alwaysRewardUser) {
                        mShowListener.onReward();
                    }
                    mShowListener.onAdClosed();
                }
            }
        });

        Log.i(TAG, "RewardedVideoAd.loadAd: " + serverBiddingAdm);
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            mRewardedVideoAd.loadAdWithBid(serverBiddingAdm);
        } else {
            mRewardedVideoAd.loadAd();
        }
    }

    @Override
    public boolean isReady() {
        // This is false before request has created the ad, after clean, or while the SDK has not
        // finished loading.
        return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return AdGlobalSdk.getColumbusVersion();
    }

    @Override
    public void clean() {
        if (mRewardedVideoAd != null) {
            // The listener is removed before destroy, so no callbacks reach this adapter after
            // cleanup.
            mRewardedVideoAd.setAdListener(null);
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
    }

    @Override
    public void showAd() {
        // With no show listener, nothing is shown. A missing ad is reported as a video error
        // rather than a show.
        if (mShowListener == null) {
            return;
        }
        if (mRewardedVideoAd == null) {
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorMessage("mRewardedVideoAd == null");
            mShowListener.onAdVideoError(tpError);
            return;
        }
        mRewardedVideoAd.show();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> tpParams, Map<String, Object> localParams, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // This stays null when tpParams is null or empty.
        String placementId = null;
        if (tpParams != null && tpParams.size() > 0) {
            placementId = tpParams.get("placementId");
        }

        // The init state is changed before initSDK is called.
        ColumbusInitManager.getInstance().setInitState("2");
        final String finalPlacementId = placementId;
        ColumbusInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String biddingToken = BidderTokenProvider.getBidToken(context, finalPlacementId);
                Log.i(TAG, "placementId == " + finalPlacementId + ", getBiddingToken: " + biddingToken);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (onS2STokenListener != null) {
                    // On init failure the token result is an empty string.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });

    }
}
