/*
 * Adapts the Amazon interstitial SDK to the TradPlus rewarded-ad contract through a two-step
 * client-to-server bidding flow. getC2SBidding enters bidding mode, initializes the SDK through
 * AmazonInitManager, and requests a bid. A response with a price point is stored in
 * mDtbAdResponse, and the price is reported to the bid listener. loadCustomAd then initializes
 * again, and requestAd renders the stored response in a DTBAdInterstitial whose events the shared
 * listener maps to load and show callbacks. The reward is decided at close time from video
 * completion or the always_reward server flag.
 */
package com.tradplus.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class AmazonInterstitialVideo extends TPRewardAdapter {

    /**
     * Read from the "placementId" server parameter and used only as the slot identifier of the
     * interstitial size requested in requestBid.
     */
    private String placementId;
    private String mName;
    private static final String TAG = "AmazonRewardVideo";
    /**
     * Created in requestAd on the current activity; while it is null, showAd reports a video
     * error.
     */
    private DTBAdInterstitial dtbAdInterstitialVideo;
    /**
     * Set only when the SDK reports video completion and never cleared here, so it stays true for
     * any later close on this adapter instance.
     */
    private boolean hasGrantedReward = false;
    /**
     * Set to true by getC2SBidding and never reset here, so later loads and listener events take
     * the bidding branches.
     */
    private boolean isC2SBidding;
    /**
     * Taken from the "always_reward" server parameter in loadCustomAd; when true, closing the ad
     * grants the reward even if the video did not finish. It keeps its previous value when the
     * parameter is missing.
     */
    private boolean alwaysRewardUser ;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    /**
     * Stored when a bid succeeds; requestAd needs it to fetch the creative, so a load without a
     * prior successful bid fails.
     */
    private DTBAdResponse mDtbAdResponse;

    /**
     * Validates server parameters, reads the always-reward flag, initializes the SDK
     * asynchronously and continues in requestAd on success. It returns at once when there is
     * neither a load listener nor bidding mode. Configuration and init failures go to the bid
     * listener in bidding mode and to the load listener otherwise.
     */
    @Override
    public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> serverParams) {

        if(mLoadAdapterListener == null && !isC2SBidding){
            return;
        }

        if (serverParams != null && serverParams.size() > 0){
            placementId = serverParams.get("placementId");
            mName = serverParams.get("name");

            if (!TextUtils.isEmpty(serverParams.get("always_reward"))){
                // The value must parse as an integer: "1" enables always-reward, any other number
                // such as "0" disables it, and a non-numeric string makes Integer.parseInt throw
                // NumberFormatException out of this method.
                int reward = Integer.parseInt(serverParams.get("always_reward"));
                alwaysRewardUser = reward == 1;
            }

        } else {
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed("", "Native Network or Custom Event adapter was configured incorrectly.");
                }
            } else {
                // The load listener is non-null here, because the first check returns when it is
                // null outside bidding mode.
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
            return;
        }

        AmazonInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd();
            }

            @Override
            public void onFailed(String error, String message) {

                // During bidding, the SDK's error code and message are forwarded unchanged;
                // outside bidding they are wrapped in a TPError with a fixed description.
                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        onC2STokenListener.onC2SBiddingFailed(error, message);
                    }
                    return;
                }

                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(message);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });


    }

    /**
     * Builds a DTBAdInterstitial on the current activity and fetches it with the stored response's
     * rendering bundle, so the result arrives in dtbAdInterstitialListener. A missing bid response
     * or missing activity is reported as a load failure without fetching.
     */
    private void requestAd() {

        if (mDtbAdResponse != null) {
            Activity activity = GlobalTradPlus.getInstance().getActivity();
            if (activity == null) {
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context is not Acvitiy context"));
                }
                return;
            }

            dtbAdInterstitialVideo = new DTBAdInterstitial(activity, dtbAdInterstitialListener);
            Bundle bidInfo = mDtbAdResponse.getRenderingBundle();
            Log.i(TAG, "fetchAd: ");
            dtbAdInterstitialVideo.fetchAd(bidInfo);
        } else {

            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Third-party network failed to provide an ad."));
            }
        }
    }


    /**
     * One listener instance shared by every DTBAdInterstitial this adapter creates. Fetch results
     * go to the load or bid listener, and display events go to the show listener when one is set.
     */
    private final DTBAdInterstitialListener dtbAdInterstitialListener = new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View adView) {

            Log.i(TAG, "onAdLoaded: ");

            // A successful fetch is reported only in bidding mode with a bid listener present. The
            // interstitial is registered with setNetworkObjectAd before loadAdapterLoaded, so the
            // base adapter already holds it when the loaded callback runs.
            if(isC2SBidding){

                if (onC2STokenListener != null){

                    // The global context is only checked for null; a missing one fails the bid
                    // instead of reporting the load.
                    Context context = GlobalTradPlus.getInstance().getContext();
                    if (context == null) {
                        onC2STokenListener.onC2SBiddingFailed("", "context == null");
                        return;
                    }

                    setNetworkObjectAd(dtbAdInterstitialVideo);
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoaded(null);
                    }
                }

                return;
            }

        }

        @Override
        public void onAdFailed(View adView) {
            Log.i(TAG, "onAdFailed: ");
            // In bidding mode, a present load listener receives the failure and the bid listener
            // is not told. The bid fails only when there is no load listener.
            if (isC2SBidding){

                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Third-party network failed to provide an ad."));
                    return;
                }

                if (onC2STokenListener != null){

                    onC2STokenListener.onC2SBiddingFailed("", "onAdFailed");
                }

                return;
            }

            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Third-party network failed to provide an ad."));
            }

        }

        @Override
        public void onAdClicked(View adView) {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        // Leaving the application has no TradPlus counterpart and is ignored.
        @Override
        public void onAdLeftApplication(View adView) {
        }

        @Override
        public void onAdOpen(View adView) {
            Log.i(TAG, "onAdOpen: ");
            if (mShowListener != null) {
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void onVideoCompleted(View adView) {

            Log.i(TAG, "onVideoCompleted: ");
            // Completion is the only event that earns the reward by itself; it is recorded here
            // and paid out in onAdClosed.
            hasGrantedReward = true;
            if (mShowListener != null) {
                mShowListener.onAdVideoEnd();
            }

        }

        @Override
        public void onAdClosed(View adView) {
            Log.i(TAG, "onAdClosed: ");
            if (mShowListener != null) {
                // The reward comes before the close, so receivers see onReward then onAdClosed. A
                // close after completion, or a skipped video with always_reward "1", gives the
                // reward; an early close with always_reward "0" gives none.
                if (hasGrantedReward || alwaysRewardUser){
                    mShowListener.onReward();
                }
                mShowListener.onAdClosed();
            }
        }

        // This impression callback, not onAdOpen, is what the show listener receives as the ad
        // being shown.
        @Override
        public void onImpressionFired(View adView) {
            Log.i(TAG, "onImpressionFired: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }
    };

    /**
     * Readiness depends only on the base class timeout check, not on whether the interstitial has
     * been fetched.
     */
    @Override
    public boolean isReady() {
        return !isAdsTimeOut();
    }

    /**
     * Nothing is shown without a show listener, so reward and close events always have a receiver;
     * a missing interstitial is reported as a video error.
     */
    @Override
    public void showAd() {
        if (mShowListener == null) {
            return;
        }

        if (dtbAdInterstitialVideo == null) {
            mShowListener.onAdVideoError(new TPError("Unspecified error."));
            return;
        }

        dtbAdInterstitialVideo.show();
    }

    @Override
    public String getNetworkName() {
        return TextUtils.isEmpty(mName) ? "Amazon" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return AdRegistration.getVersion();
    }



    // ===================== c2s bidding =====================

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serverParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        // Bidding mode and the bid listener are set before validation, so all failure paths and
        // later load events use the bidding branches. Empty server parameters and init failure
        // both end the bid with one configuration message; the SDK's own init error is not
        // forwarded, and always_reward is not read here.
        isC2SBidding = true;
        this.onC2STokenListener = onC2STokenListener;

        if (serverParams != null && serverParams.size() > 0){
            placementId = serverParams.get("placementId");
            mName = serverParams.get("name");
        } else {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed("", "Configuration Error Occurred.UUID or ApplicationID is Empty.");
            }
            return;
        }


        AmazonInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestBid(localParams);
            }

            @Override
            public void onFailed(String error, String message) {

                if (onC2STokenListener != null) {
                    onC2STokenListener.onC2SBiddingFailed("", "Configuration Error Occurred.UUID or ApplicationID is Empty.");
                }

            }
        });

    }

    /**
     * The new request is passed through AmazonInitManager.suportGDPR with localParams, and a null
     * result fails the bid with a consent message before anything is sent.
     */
    private void requestBid(Map<String, Object> localParams){
        DTBAdRequest dtbAdRequest = AmazonInitManager.getInstance().suportGDPR(localParams, new DTBAdRequest());
        if (dtbAdRequest == null) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed("", "User has declined to provide consent for Amazon Ads under LGPD");
            }
            return;
        }

        // Exactly one interstitial size, keyed by the placement id, is requested, the same kind
        // used for plain interstitials.
        dtbAdRequest.setSizes(new DTBAdSize[]{new DTBAdSize.DTBInterstitialAdSize(placementId)});

        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.i(TAG, "onFailure: ");
                if (onC2STokenListener != null) {
                    // The error code enum is turned into text by string concatenation and sent
                    // with the SDK message; a null AdError gets a generic message instead.
                    if (adError != null) {
                        AdError.ErrorCode errorCode = adError.getCode();
                        String msg = adError.getMessage();
                        Log.i(TAG, "code: " + errorCode + ", message: " + msg);
                        onC2STokenListener.onC2SBiddingFailed(errorCode + "", msg);
                    } else {
                        onC2STokenListener.onC2SBiddingFailed("", "DTBAdRequest onFailure");
                    }
                }
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {

                if (onC2STokenListener != null) {
                    if (dtbAdResponse == null) {
                        onC2STokenListener.onC2SBiddingFailed("", "DTBAdRequest onSuccess,but dtbAdResponse == null");
                        return;
                    }

                    // A missing activity fails the bid before the response is stored, so
                    // mDtbAdResponse keeps whatever value it had before.
                    Activity activity = GlobalTradPlus.getInstance().getActivity();
                    if (activity == null) {
                        onC2STokenListener.onC2SBiddingFailed("", "DTBAdRequest onSuccess,but activity == null");
                        return;
                    }

                    // The response is stored before the price check, so a bid rejected for an
                    // empty price still leaves it for a later requestAd.
                    mDtbAdResponse = dtbAdResponse;
                    // The SDK price point string is passed on unchanged under the key
                    // "encrypted_ecpm"; an empty or null value fails the bid instead.
                    String biPrice = SDKUtilities.getPricePoint(mDtbAdResponse);
                    Log.i(TAG, "onSuccess bidPrice: " + biPrice);
                    if (TextUtils.isEmpty(biPrice)) {
                        onC2STokenListener.onC2SBiddingFailed("", "DTBAdRequest onSuccess,but bidPrice isEmpty");
                        return;
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("encrypted_ecpm", biPrice);
                    onC2STokenListener.onC2SBiddingResult(result);
                }

            }
        });

    }
}
