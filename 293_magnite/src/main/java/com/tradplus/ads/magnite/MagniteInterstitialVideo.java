/*
 * Loads and shows a Magnite rewarded video through the TradPlus reward-adapter contract.
 * loadCustomAd reads the placement id, always-reward flag, name and optional bid payload,
 * registers the load listener with InterstitialCallbackRouter under the placement id, then
 * initializes the SDK through MagniteInitManager and calls requestAd on success. Every SDK
 * callback looks its listener up in the router by mPlacementId instead of holding it directly, so
 * clean's removal of those entries silences later callbacks. showAd registers the show listener
 * the same way, records SDK rewards in hasGrantedReward and decides on close whether to pay out.
 * getBiddingToken runs its own SDK initialization and returns the SDK bid token, or "" when none
 * is available.
 */
package com.tradplus.ads.magnite;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.magnite.sdk.adsbase.Ad;
import com.magnite.sdk.adsbase.MagniteInterstitialAd;
import com.magnite.sdk.adsbase.MagniteRewardedAd;
import com.magnite.sdk.adsbase.MagniteSDK;
import com.magnite.sdk.adsbase.adlisteners.AdDisplayListener;
import com.magnite.sdk.adsbase.adlisteners.AdEventListener;
import com.magnite.sdk.adsbase.adlisteners.OnUserRewardedListener;
import com.magnite.sdk.adsbase.model.AdPreferences;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MagniteInterstitialVideo extends TPRewardAdapter {

    private static final String TAG = "MagniteRewardVideo";
    /**
     * Assigned in loadCustomAd; showAd, clean and all callbacks fetch their listeners from it by
     * mPlacementId.
     */
    private InterstitialCallbackRouter callbackRouter;
    private String mPlacementId;
    /**
     * Replaced by a new instance on each requestAd and set to null by clean; isReady and showAd
     * both depend on it being non-null.
     */
    private MagniteRewardedAd rewardedVideo;
    // when true, the reward is granted on close even if the SDK never reported one
    private boolean alwaysRewardUser = false;
    /**
     * Set only by the SDK reward callback during playback and read in adHidden to decide whether
     * onReward fires.
     */
    private boolean hasGrantedReward = false;
    private String mName;
    /**
     * Passed as the last argument to loadAd; it stays null unless a non-empty payload was
     * supplied.
     */
    private String serverBiddingAdm;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> mediaExtra, Map<String, String> tpParams) {
        // Without a load listener no result could be reported, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (tpParams == null || !tpParams.containsKey("placementId")) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        mPlacementId = tpParams.get("placementId");
        // Only the value 1 turns the flag on: "1" gives true and "0" gives false. A missing or
        // empty value leaves the current value, false by default.
        if (!TextUtils.isEmpty(tpParams.get("always_reward"))) {
            int alwaysReward = Integer.parseInt(tpParams.get("always_reward"));
            alwaysRewardUser = (alwaysReward == 1);
        }

        if (tpParams.containsKey("name")) {
            mName = tpParams.get("name");
        }

        // An empty payload is ignored, so serverBiddingAdm keeps its previous value.
        String adm = tpParams.get("Bidding-Payload");
        if(!TextUtils.isEmpty(adm)){
            serverBiddingAdm = adm;
        }

        // The load listener is registered before initialization so both the init-failure path and
        // the later SDK callbacks can find it.
        callbackRouter = InterstitialCallbackRouter.getInstance();
        callbackRouter.addListener(mPlacementId, mLoadAdapterListener);
        MagniteInitManager.getInstance().initSDK(context, mediaExtra, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context);
            }

            @Override
            public void onFailed(String code, String error) {
                TPLoadAdapterListener listener = callbackRouter.getListener(mPlacementId);
                if (listener != null) {
                    TPError tpError = new TPError("Initialization failed.");
                    tpError.setErrorMessage(error);
                    listener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    /**
     * Tags the request with the placement id, creates a fresh rewarded ad and loads it in
     * REWARDED_VIDEO mode together with any bid payload.
     */
    private void requestAd(Context context) {

        AdPreferences adPreferences = new AdPreferences();
        adPreferences.setAdTag(mPlacementId);

        rewardedVideo = new MagniteRewardedAd(context);
        Log.i(TAG, "loadAd MagniteRewardedAd : " + rewardedVideo + ", mPlacementId :" + mPlacementId);
        rewardedVideo.loadAd(MagniteInterstitialAd.AdMode.REWARDED_VIDEO, adPreferences,
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(@NonNull Ad ad) {
                        Log.i(TAG, "onReceiveAd ad: " + ad + ", mPlacementId :" + mPlacementId);
                        // If clean has already removed the router entry, the listener is null and
                        // the result is dropped.
                        TPLoadAdapterListener listener = callbackRouter.getListener(mPlacementId);
                        if (listener != null) {
                            // The SDK ad object is stored with the base adapter before success is
                            // reported.
                            setNetworkObjectAd(ad);
                            listener.loadAdapterLoaded(null);
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(@Nullable Ad ad) {
                        Log.i(TAG, "onFailedToReceiveAd ad: " + ad + ", mPlacementId ：" + mPlacementId);
                        TPLoadAdapterListener listener = callbackRouter.getListener(mPlacementId);
                        if (listener != null) {
                            TPError tpError = new TPError("Third-party network failed to provide an ad.");
                            // The SDK may pass null here; in that case only the generic failure
                            // text is reported.
                            if(ad != null){
                                String errorMessage = ad.getErrorMessage();
                                Log.i(TAG, "onFailedToReceiveAd: " + errorMessage);
                                tpError.setErrorMessage(errorMessage);
                            }
                            listener.loadAdapterLoadFailed(tpError);
                        }
                    }
                }, serverBiddingAdm);
    }

    @Override
    public void showAd() {

        if(mShowListener == null){
            return;
        }

        if (mPlacementId == null) {
            return;
        }

        // The show listener is registered before the null check so the missing-ad error below can
        // still reach it.
        callbackRouter.addShowListener(mPlacementId, mShowListener);
        TPError error = new TPError("Didn't find valid adv.Show Failed");
        if (rewardedVideo == null) {
            TPShowAdapterListener listener = callbackRouter.getShowListener(mPlacementId);
            if (listener != null) {
                error.setErrorMessage("Magnite == null");
                listener.onAdVideoError(error);
            }
            return;
        }

        // Installed before showAd so a reward reported during playback is recorded before adHidden
        // runs.
        rewardedVideo.setOnUserRewardedListener(new OnUserRewardedListener() {
            @Override
            public void onUserRewarded() {
                Log.i(TAG, "onUserRewarded: ");
                hasGrantedReward = true;
            }
        });

        rewardedVideo.showAd(
                new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        Log.i(TAG, "adHidden: ");
                        TPShowAdapterListener listener = callbackRouter.getShowListener(mPlacementId);
                        if (listener != null) {
                            // Example: if the SDK never called onUserRewarded but always_reward
                            // was "1", onReward still fires. The order is always reward, then
                            // video end, then closed.
                            if (hasGrantedReward || alwaysRewardUser) {
                                listener.onReward();
                            }
                            listener.onAdVideoEnd();
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        Log.i(TAG, "adDisplayed : " + mPlacementId);
                        TPShowAdapterListener listener = callbackRouter.getShowListener(mPlacementId);
                        if (listener != null) {
                            // Video start is reported before the shown event.
                            listener.onAdVideoStart();
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void adClicked(Ad ad) {
                        Log.i(TAG, "adClicked: ");
                        TPShowAdapterListener listener = callbackRouter.getShowListener(mPlacementId);
                        if (listener != null) {
                            listener.onAdVideoClicked();
                        }
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        Log.i(TAG, "adNotDisplayed ad: " + ad + ", mPlacementId ：" + mPlacementId);
                        TPShowAdapterListener listener = callbackRouter.getShowListener(mPlacementId);
                        if (listener != null) {
                            // This local error shadows the one created before the null check and
                            // carries the SDK's error message when there is one.
                            TPError error = new TPError("Didn't find valid adv.Show Failed");
                            if(ad != null){
                                String errorMessage = ad.getErrorMessage();
                                Log.i(TAG, "adNotDisplayed: " + errorMessage);
                                error.setErrorMessage(errorMessage);
                            }
                            listener.onAdVideoError(error);
                        }
                    }
                });
    }

    @Override
    public boolean isReady() {
        // Ready only when the SDK reports ready and the base adapter's timeout check passes. For
        // example, a loaded but expired ad returns false, and no ad at all also returns false.
        if (rewardedVideo != null) {
            boolean isReady = rewardedVideo.isReady();
            Log.i(TAG, "method isReady rewardedVideo: " + rewardedVideo+", isReady :" + isReady);
            return isReady && !isAdsTimeOut();
        } else {
            return false;
        }
    }

    @Override
    public void clean() {
        // The base cleanup runs first, then this placement's router entries are removed so late
        // SDK callbacks find no listener.
        super.clean();
        // Router entries for this placement are removed once a load has registered them.
        if (callbackRouter != null && mPlacementId != null) {
            callbackRouter.removeListeners(mPlacementId);
        }

        // Drops the reference so isReady returns false until a new load creates another ad.
        if (rewardedVideo != null) {
            rewardedVideo = null;
        }
    }

    @Override
    public String getNetworkName() {
        // The value of the "name" parameter, or null if the load had none.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MagniteSDK.getVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverParams, Map<String, Object> localParams, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // Sets the init manager's state to "2" before initializing, then reads the token only
        // after initialization succeeds.
        MagniteInitManager.getInstance().setInitState("2");
        MagniteInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String bidToken = MagniteSDK.getBidToken();
                Log.i(TAG, "bidToken: " + bidToken);
                if (onS2STokenListener != null) {
                    // A null or empty token is reported as "", with a null second argument.
                    onS2STokenListener.onTokenResult(!TextUtils.isEmpty(bidToken) ? bidToken : "", null);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (onS2STokenListener != null) {
                    // Initialization failure is reported as an empty token, not as an error.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }
}
