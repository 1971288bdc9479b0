/*
 * Receives Unity Ads SDK callbacks for one placement and forwards them to per-placement listeners
 * held by the shared UnityInterstitialCallbackRouter singleton. Ready events go to the router's
 * load listener on the UI thread, while start, finish, click and error events go to its show
 * listener. Start, finish and click events whose zone id differs from this listener's placement id
 * are ignored. On finish, the rewarded flag of the listener registered in the router for that zone
 * decides between reward and error, and video end is then reported.
 */
package com.tradplus.ads.unity.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.core.misc.Utilities;

public class UnityAdsListener implements IUnityAdsExtendedListener {

    public static final String TAG = "UnityAdsListener";
    private String placementId;

    private UnityInterstitialCallbackRouter mUnityICbR;

    /**
     * Read in onUnityAdsFinish from the instance the router holds for the zone, which need not be
     * this object.
     */
    private boolean isRewarded;

    public boolean isRewarded() {
        return isRewarded;
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }

    public UnityAdsListener(String placementId) {
        this.placementId = placementId;
        // The one-argument constructor leaves isRewarded false, so the placement is treated as
        // non-rewarded.
        mUnityICbR = UnityInterstitialCallbackRouter.getInstance();
    }
    public UnityAdsListener(String placementId, boolean isRewarded) {
        this.placementId = placementId;
        mUnityICbR = UnityInterstitialCallbackRouter.getInstance();
        this.isRewarded = isRewarded;
    }

    @Override
    public void onUnityAdsReady(final String zoneId) {
        Log.i(TAG, "onUnityAdsReady: zoneId :" + zoneId + ", isRewarded  : " + isRewarded);
        // No placement filter applies here, so any ready zone that has a registered load listener
        // is reported as loaded.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUnityICbR.getListener(zoneId) != null) {
                    mUnityICbR.getListener(zoneId).loadAdapterLoaded(null);
                }
            }
        });
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
        Log.i(TAG, "onUnityAdsStart: zoneId: " + zoneId+"::" + isRewarded + " pid = " + placementId);
        if (!TextUtils.equals(placementId, zoneId)){
            return;
        }
        if (mUnityICbR.getShowListener(zoneId) != null) {
            mUnityICbR.getShowListener(zoneId).onAdVideoStart();
        }
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
        Log.i(TAG, "onUnityAdsFinish: zoneId: " + zoneId+"::" + isRewarded + " pid = " + placementId);
        if (!TextUtils.equals(placementId, zoneId)){
            return;
        }
        if (mUnityICbR.getUnityAdsExtendedListeners(zoneId) != null) {
            // Casts the router's registered listener to UnityAdsListener, and this local shadows
            // the field of the same name.
            boolean isRewarded = ((UnityAdsListener) mUnityICbR.getUnityAdsExtendedListeners(zoneId)).isRewarded;
            if (isRewarded) {
                // A rewarded placement is rewarded only on COMPLETED, and SKIPPED or ERROR produce
                // neither a reward nor an error callback.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    if (mUnityICbR.getShowListener(zoneId) != null) {
                        mUnityICbR.getShowListener(zoneId).onReward();
                    }
                }
            } else {
                // A non-rewarded placement reports only an ERROR finish, mapped to
                // NETWORK_NO_FILL.
                if (finishState == UnityAds.FinishState.ERROR) {
                    if (mUnityICbR.getShowListener(zoneId) != null) {
                        mUnityICbR.getShowListener(zoneId).onAdVideoError(TradPlusErrorCode.NETWORK_NO_FILL);
                    }
                }
            }
        }
        // Runs after either branch, and also when no extended listener is registered, so end
        // always follows a matching finish.
        if (mUnityICbR.getShowListener(zoneId) != null) {
            mUnityICbR.getShowListener(zoneId).onAdVideoEnd();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMsg) {
        Log.i(TAG, "onUnityAdsError: placement : " + placementId +
                ", error : " + unityAdsError.name() + " , ErrorMessage : " + errorMsg);

        // This callback has no zone argument, so the error is routed by this listener's own
        // placement id. The message is set on the NETWORK_NO_FILL object itself, which every
        // reference to it shares.
        TradPlusErrorCode error = TradPlusErrorCode.NETWORK_NO_FILL;
        error.setErrormessage(errorMsg);
        if (mUnityICbR.getShowListener(placementId) != null) {
            mUnityICbR.getShowListener(placementId).onAdVideoError(error);
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        Log.i(TAG, "onUnityAdsClick: placementId :" + placementId);
        // The parameter shadows the field, so this.placementId is needed to compare against the
        // listener's own placement.
        if (!TextUtils.equals(this.placementId, placementId)){
            return;
        }
        if (mUnityICbR.getShowListener(placementId) != null) {
            mUnityICbR.getShowListener(placementId).onAdVideoClicked();
        }
    }


    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
        // Placement state changes are only logged and trigger no callback.
        LogUtil.ownShow("onUnityAdsPlacementStateChanged placementid = " + placementId);
        LogUtil.ownShow("onUnityAdsPlacementStateChanged placementState = " + placementState);
        LogUtil.ownShow("onUnityAdsPlacementStateChanged placementState1 = " + placementState1);
    }
}
