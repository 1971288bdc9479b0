/*
 * Plays a Maticoo rewarded video for a placement and sends load and show results through the
 * shared InterstitialCallbackRouter. loadCustomAd reads the placement id and the always_reward
 * flag, registers the load listener with the router, and initialises the SDK. requestAd then
 * attaches a static listener keyed by placement and starts the load. Every callback that notifies
 * the platform looks up the router's listener for the placement when it fires, so events go to
 * whichever listener is registered at that moment. showAd registers the show listener before
 * asking the SDK to show, and clean removes the placement's entries from the router.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MaticooInterstitialVideo extends TPRewardAdapter {


    private static final String TAG = "MaticooRewardedVideo";
    private String mPlacementId;
    /**
     * Set by the SDK's reward event and read when the ad closes; nothing resets it within this
     * instance.
     */
    private boolean hasGrantedReward = false;
    /**
     * True only when the always_reward extra parses to 1: "1" gives true, "0" gives false, and a
     * missing or empty value leaves it false.
     */
    private boolean alwaysRewardUser;

    private InterstitialCallbackRouter mCallbackRouter;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras, final Map<String,
            String> serverExtras) {
        if (mLoadAdapterListener == null) {
            return;
        }
        boolean isConfigured = false;
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            isConfigured = true;

            if (!TextUtils.isEmpty(serverExtras.get("always_reward"))){
                int reward = Integer.parseInt(serverExtras.get("always_reward"));
                alwaysRewardUser = (reward == 1);
            }
        }

        if (!isConfigured) {
            mLoadAdapterListener.loadAdapterLoadFailed
                    (new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        mCallbackRouter = InterstitialCallbackRouter.getInstance();
        // The local listener is not swapped here; the callbacks below fetch the router's listener
        // for this placement instead.
        mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);


        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {

                requestAd();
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

    private void requestAd() {
        // The listener is set through a static call keyed by placement id rather than on an ad
        // object, and it is attached before loadAd so it receives the load result.
        RewardedVideoAd.setAdListener(mPlacementId, new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String placementId) {
                Log.i(TAG, "onRewardedVideoAdLoadSuccess: ");
                // The listener is looked up again for each event, so when none is registered for
                // the placement the event is dropped.
                if (mCallbackRouter.getListener(mPlacementId) != null) {
                    mCallbackRouter.getListener(mPlacementId).loadAdapterLoaded(null);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
                Log.i(TAG, "onRewardedVideoAdLoadFailed: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code +"");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mCallbackRouter.getListener(mPlacementId) != null) {
                    mCallbackRouter.getListener(mPlacementId).loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onRewardedVideoAdShowed(String placementId) {
                Log.i(TAG, "onRewardedVideoAdShowed: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdShown();
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String placementId, Error error) {
                Log.i(TAG, "onRewardedVideoAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorCode(code +"");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoError(tpError);
                }
            }

            @Override
            public void onRewardedVideoAdStarted(String placementId) {
                Log.i(TAG, "onRewardedVideoAdStarted: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoStart();
                }
            }

            @Override
            public void onRewardedVideoAdCompleted(String placementId) {
                Log.i(TAG, "onRewardedVideoAdCompleted: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoEnd();
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String placementId) {
                Log.i(TAG, "onRewardedVideoAdRewarded: ");
                // Only records the reward; the show listener is told about it when the ad closes.
                hasGrantedReward = true;
            }

            @Override
            public void onRewardedVideoAdClicked(String placementId) {
                Log.i(TAG, "onRewardedVideoAdClicked: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    mCallbackRouter.getShowListener(mPlacementId).onAdVideoClicked();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String placementId) {
                Log.i(TAG, "onRewardedVideoAdClosed: ");
                if (mCallbackRouter.getShowListener(mPlacementId) != null) {
                    // The reward is sent before onAdClosed, and only if the SDK granted it or
                    // always_reward is set. For example, granted=false with always_reward=1 still
                    // rewards, while granted=false with always_reward=0 does not.
                    if (hasGrantedReward || alwaysRewardUser) {
                        mCallbackRouter.getShowListener(mPlacementId).onReward();
                    }
                    mCallbackRouter.getShowListener(mPlacementId).onAdClosed();
                }
            }
        });
        RewardedVideoAd.loadAd(mPlacementId);
    }

    @Override
    public void showAd() {
        if (mCallbackRouter != null && mShowListener != null){
            // The show listener is registered before showAd so the show callbacks can find it.
            // Without one the ad is still shown, but its events reach no one unless an earlier
            // listener is still registered.
            mCallbackRouter.addShowListener(mPlacementId,mShowListener);
        }
        RewardedVideoAd.showAd(mPlacementId);
    }

    @Override
    public void clean() {
        // Only the router entries are removed; the SDK listener set in requestAd stays attached to
        // the placement.
        if (mCallbackRouter != null) {
            mCallbackRouter.removeListeners(mPlacementId);
        }
    }

    @Override
    public boolean isReady() {
        // A null placement id means no configured load ever ran, so the SDK is not asked.
        return mPlacementId != null && RewardedVideoAd.isReady(mPlacementId);
    }

    @Override
    public String getNetworkName() {
        return "zMaticoo";
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }
}
