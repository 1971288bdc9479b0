/*
 * Adapts MoPub rewarded ads to the TradPlus reward adapter. The MoPub rewarded API is static and
 * keyed by ad unit id, so listeners are not held directly. Instead, loadCustomAd registers the
 * load listener in the singleton MopubInterstitialCallbackRouter under the unit id, and showAd
 * registers the show listener there as well. The listener installed by startLoad looks up the
 * registered listeners by unit id in each callback. clean removes this adapter's entries from the
 * router.
 */
package com.tradplus.ads.mopub;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.Map;
import java.util.Set;

public class MoPubTwitterInterstitialVideo extends TPRewardAdapter {
    private MopubInterstitialCallbackRouter mCallbackRouter;
    private static final String TAG = "MopubRewardedVideo";
    private String mAdUnitId;
    /**
     * Optional user data and custom data from the local extras. Both are set to empty strings when
     * missing so that showAd can test them.
     */
    private String userId;
    private String customData;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        if (mLoadAdapterListener == null) {
            return;
        }

        if (extrasAreValid(serverExtras)) {
            mAdUnitId = serverExtras.get("placementId");


            // Values under "user_id" and "custom_data" are cast to String, so a non-string value
            // there throws ClassCastException.
            if (localExtras != null && localExtras.size() > 0) {
                if (localExtras.containsKey("user_id")) {
                    userId = (String) localExtras.get("user_id");
                }
                if (localExtras.containsKey("custom_data")) {
                    customData = (String) localExtras.get("custom_data");
                }
            }
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            if (TextUtils.isEmpty(customData)) {
                customData = "";
            }


            mCallbackRouter = MopubInterstitialCallbackRouter.getInstance();
            // The listener is registered before init so that both the init failure handler and the
            // later SDK callbacks can look it up by unit id.
            mCallbackRouter.addListener(mAdUnitId, mLoadAdapterListener);

            MopubInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    startLoad();
                }

                @Override
                public void onFailed(String msg, String msgDetail) {
                    if (mCallbackRouter.getListener(mAdUnitId) != null) {
                        mCallbackRouter.getListener(mAdUnitId).loadAdapterLoadFailed(new TPError(msg));
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    private void startLoad() {
        // The listener is installed through a static call, and it routes every event through the
        // router by unit id rather than through this instance's fields.
        MoPubRewardedAds.setRewardedAdListener(mMoPubRewardedAdListener);
        MoPubRewardedAds.loadRewardedAd(mAdUnitId);
    }


    @Override
    public void showAd() {
        // The show listener is registered at show time so that playback callbacks can find it by
        // unit id.
        if (mCallbackRouter != null && mShowListener != null) {
            mCallbackRouter.addShowListener(mAdUnitId, mShowListener);
        }

        if (MoPubRewardedAds.hasRewardedAd(mAdUnitId)) {
            // When either value is present, one string is passed as custom data: userId wins if it
            // is non-empty, otherwise customData is used. For userId "" and customData "abc", the
            // ad shows with "abc".
            if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(customData)) {
                Log.i(TAG, "RewardData: userId : " + userId + " , customData : " + customData);
                MoPubRewardedAds.showRewardedAd(mAdUnitId, !TextUtils.isEmpty(userId) ? userId : customData);
            } else {
                MoPubRewardedAds.showRewardedAd(mAdUnitId);
            }
        } else {
            // The error goes through the router's show listener for this unit, which the start of
            // showAd registers whenever mShowListener is set.
            if (mCallbackRouter.getShowListener(mAdUnitId) != null) {
                mCallbackRouter.getShowListener(mAdUnitId).onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }

    }

    @Override
    public boolean isReady() {
        return MoPubRewardedAds.hasRewardedAd(mAdUnitId);
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        final String adUnitId = serverExtras.get("placementId");
        return (adUnitId != null && adUnitId.length() > 0);
    }

    /**
     * Each callback finds its listener in the router by the ad unit id the SDK reports, not by
     * this adapter's mAdUnitId.
     */
    private final MoPubRewardedAdListener mMoPubRewardedAdListener = new MoPubRewardedAdListener() {
        @Override
        public void onRewardedAdStarted(@NonNull String adUnitId) {
            Log.i(TAG, "onRewardedVideoStarted: ");

            if (mCallbackRouter.getShowListener(adUnitId) != null) {
                mCallbackRouter.getShowListener(adUnitId).onAdVideoStart();
            }
        }

        @Override
        public void onRewardedAdShowError(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
            Log.i(TAG, "onRewardedAdShowError: errorCode : " + moPubErrorCode.name());

            if (mCallbackRouter.getShowListener(adUnitId) != null) {
                mCallbackRouter.getShowListener(adUnitId).onAdVideoError(
                        MopubErrorUtil.getTradPlusErrorCode("Didn't find valid adv.Show Failed", moPubErrorCode));
            }

        }


        @Override
        public void onRewardedAdLoadSuccess(@NonNull String s) {
            Log.i(TAG, "onRewardedVideoLoadSuccess: ");
            if (mCallbackRouter.getListener(s) != null) {
                mCallbackRouter.getListener(s).loadAdapterLoaded(null);
            }
        }

        @Override
        public void onRewardedAdLoadFailure(@NonNull String s, @NonNull MoPubErrorCode moPubErrorCode) {
            Log.i(TAG, "onRewardedVideoLoadFailure: errorCode :" + moPubErrorCode.name());
            if (mCallbackRouter.getListener(s) != null) {
                mCallbackRouter.getListener(s).loadAdapterLoadFailed(
                        MopubErrorUtil.getTradPlusErrorCode("Third-party network failed to provide an ad.", moPubErrorCode));
            }
        }

        @Override
        public void onRewardedAdCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // A single completion can cover several unit ids, and each registered show listener is
            // notified. The reward object itself is not forwarded.
            for (String id : adUnitIds) {
                Log.i(TAG, "onRewardedVideoCompleted: ");

                if (mCallbackRouter.getShowListener(id) != null) {
                    mCallbackRouter.getShowListener(id).onReward();
                }
            }
        }


        @Override
        public void onRewardedAdClosed(@NonNull String adUnitId) {
            Log.i(TAG, "onRewardedVideoClosed: ");
            if (mCallbackRouter.getShowListener(adUnitId) != null) {
                mCallbackRouter.getShowListener(adUnitId).onAdVideoEnd();
            }
        }

        @Override
        public void onRewardedAdClicked(@NonNull String adUnitId) {
            Log.i(TAG, "onRewardedVideoClicked: ");

            if (mCallbackRouter.getShowListener(adUnitId) != null) {
                mCallbackRouter.getShowListener(adUnitId).onAdVideoClicked();
            }
        }
    };


    @Override
    public void clean() {
        super.clean();
        // mAdUnitId is set only when loadCustomAd passes validation, which is also the only path
        // that assigns mCallbackRouter.
        if (mAdUnitId != null) {
            mCallbackRouter.removeListeners(mAdUnitId);
        }
    }

    public String getNetworkName() {
        return RequestUtils.getInstance().getCustomAs("3");
    }

    public String getNetworkVersion() {
        return "5.17.0";
    }

}
