/*
 * Turns InMobi interstitial SDK callbacks into calls on the mediation layer's listeners. Load
 * results go straight to the load listener given at construction. Show-phase events (click,
 * display, display failure, dismissal and reward unlock) instead ask the shared callback router
 * for the show listener registered for that exact InMobiInterstitial. Any forward is skipped
 * without error when the load listener, the router or the looked-up show listener is null. Both
 * references are set only in the constructor.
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

public class IntersititalListenerAdaper extends InterstitialAdEventListener {
    private static final String TAG = "InMobiInterstitial";
    /**
     * Receives only load outcomes; when null, load callbacks are just logged.
     */
    private TPLoadAdapterListener mLoadAdapterListener;
    /**
     * Consulted on every show-phase event rather than caching a listener, so whatever listener the
     * router holds for the ad at event time is the one notified.
     */
    private InmobiInterstitialCallbackRouter mCallbackRouter;

    public IntersititalListenerAdaper(TPLoadAdapterListener listener, InmobiInterstitialCallbackRouter callbackRouter) {
        mLoadAdapterListener = listener;
        mCallbackRouter = callbackRouter;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
        super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
        Log.i(TAG, "onAdLoadSucceeded: inMobiInterstitial: " + inMobiInterstitial);
        if (mLoadAdapterListener != null) {
            // Null is passed as the loaded-ad info, so success carries no ad object or metadata
            // upward.
            mLoadAdapterListener.loadAdapterLoaded(null);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
        Log.i(TAG, "onAdLoadFailed: ");
        if (mLoadAdapterListener != null) {
            // The SDK request status is converted to a TPError by InmobiErrorUtils before
            // forwarding.
            mLoadAdapterListener.loadAdapterLoadFailed(InmobiErrorUtils.getTPError(inMobiAdRequestStatus));
        }
    }

    @Override
    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        super.onAdClicked(inMobiInterstitial, map);
        Log.i(TAG, "onAdClicked: ");
        if (mCallbackRouter != null) {
            // Lookup is keyed by the interstitial instance the SDK passes in; if the router has no
            // listener for it, the click is dropped.
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                listener.onAdClicked();
            }
        }
    }

    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
        Log.i(TAG, "onAdDisplayed: ");
        if (mCallbackRouter != null) {
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                listener.onAdShown();
            }
        }
    }

    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
        Log.i(TAG, "onAdDisplayFailed: ");
        if (mCallbackRouter != null) {
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                // This callback gives no failure detail, so a fixed message is reported as a video
                // error.
                listener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
            }
        }
    }

    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
        Log.i(TAG, "onAdDismissed: ");
        if (mCallbackRouter != null) {
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }

    public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
        // Only logged; nothing is forwarded to any listener.
        Log.i(TAG, "onUserLeftApplication : ");
    }

    /**
     * The reward is forwarded at once on unlock, whatever the map holds, rather than being held
     * until dismissal.
     */
    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        Log.i(TAG, "onRewardsUnlocked : ");
        if (mCallbackRouter != null) {
            TPShowAdapterListener listener = mCallbackRouter.getShowListener(inMobiInterstitial);
            if (listener != null) {
                listener.onReward();
            }
        }
    }
}
