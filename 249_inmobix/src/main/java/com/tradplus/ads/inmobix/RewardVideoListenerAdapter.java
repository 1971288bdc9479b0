/*
 * Bridges InMobi interstitial-format callbacks to the mediation layer's load and show listeners
 * for rewarded video. Load outcomes go to the listener given at construction. Show-phase events
 * fetch the listener for the specific ad from the shared router each time. The one piece of
 * mutable state is hasGrantedReward, so the unlock callback must arrive before dismissal for a
 * reward to be reported. Display emits both shown and video start, and dismissal emits video end
 * and close, giving the show listener a full video lifecycle.
 */
package com.tradplus.ads.inmobix;

import android.util.Log;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

/**
 * Routes events the same way as the interstitial adapter. The unlock callback records the reward,
 * and the reward is decided at dismissal from hasGrantedReward.
 */
public class RewardVideoListenerAdapter extends InterstitialAdEventListener {
    /**
     * Same tag as the interstitial adapter, so logs from both adapters share one tag.
     */
    private static final String TAG = "InMobiInterstitial";
    private TPLoadAdapterListener mLoadAdapterListener;
    private InmobiInterstitialCallbackRouter mCallbackRouter;
    /**
     * Set when rewards are unlocked and cleared at dismissal, so each dismissal reports a reward
     * only for its own unlock.
     */
    private boolean hasGrantedReward = false;

    /**
     * Each new instance starts with the reward flag false; only the listener and router are
     * supplied here.
     */
    public RewardVideoListenerAdapter(TPLoadAdapterListener listener, InmobiInterstitialCallbackRouter callbackRouter) {
        mLoadAdapterListener = listener;
        mCallbackRouter = callbackRouter;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
        super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
        Log.i(TAG, "onAdLoadSucceeded: ");
        if (mLoadAdapterListener != null) {
            // Null is passed as the loaded-ad info.
            mLoadAdapterListener.loadAdapterLoaded(null);
        }

    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
        Log.i(TAG, "onAdLoadFailed: ");
        if (mLoadAdapterListener != null) {
            // The request status is mapped to a TPError by InmobiErrorUtils.
            mLoadAdapterListener.loadAdapterLoadFailed(InmobiErrorUtils.getTPError(inMobiAdRequestStatus));
        }
    }

    @Override
    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        super.onAdClicked(inMobiInterstitial, map);
        Log.i(TAG, "onAdClicked : ");
        if (mCallbackRouter != null) {
            // The click is dropped if the router holds no listener for this ad.
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                listener.onAdClicked();
            }
        }
    }

    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
        Log.i(TAG, "onAdDisplayed:");
        if (mCallbackRouter != null) {
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                listener.onAdShown();
                // Both events come from this single display callback, with shown always first.
                listener.onAdVideoStart();
            }
        }
    }

    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
        Log.i(TAG, "onAdDisplayFailed : ");
        if (mCallbackRouter != null) {
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                // No failure detail is available here, so a fixed message is reported.
                listener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }
    }

    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
        Log.i(TAG, "onAdDismissed : ");
        if (mCallbackRouter != null) {
            // If no show listener is found, the flag is left set, and a later dismissal that does
            // find one would still report the reward.
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                // The order is reward, then video end, then close. The reward appears only if
                // onRewardsUnlocked ran earlier on this listener.
                if (hasGrantedReward) {
                    listener.onReward();
                }
                // Example: unlock then dismiss gives onReward, onAdVideoEnd, onAdClosed. A dismiss
                // with no unlock gives only onAdVideoEnd, onAdClosed. Clearing here keeps a second
                // show from inheriting the first show's reward.
                hasGrantedReward = false;
                listener.onAdVideoEnd();
                listener.onAdClosed();
            }
        }
    }

    public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
        // Only logged; nothing is forwarded.
        Log.i(TAG, "onUserLeftApplication : ");
    }

    @Override
    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // Several unlocks before one dismissal still give a single onReward, since the flag is a
        // boolean and not a count.
        super.onRewardsUnlocked(inMobiInterstitial, map);
        Log.i(TAG, "onRewardsUnlocked : ");
        // This is the only place the reward flag is set.
        hasGrantedReward = true;
    }
}
