/*
 * Adapts Chartboost rewarded video to the TradPlus reward adapter contract. loadCustomAd reads the
 * app id, signature and placement from server extras, registers the load listener with the shared
 * InterstitialCallbackRouter and installs its delegate as the router's rewarded delegate. On the
 * first load for the app id it also starts the SDK with consent, then it requests a rewarded
 * video. The delegate routes cache, failure, display, click, completion, dismiss and close events
 * to the listeners registered under the event's location. showAd registers the show listener
 * before asking the SDK to display.
 */
package com.tradplus.ads.chartboostx;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.Map;

public class ChartboostInterstitialVideo extends TPRewardAdapter {
    private static final String TAG = "ChartboostRewardedVideo";

    String appId;
    String location;
    String appSignature;

    /**
     * Set in loadCustomAd before the delegate is installed; the delegate callbacks use it without
     * a null check.
     */
    private InterstitialCallbackRouter mInterstitialCallbackRouter;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtra, Map<String,
            String> serverExtra) {

        if (serverExtra != null && serverExtra.size() > 0) {
            appId = serverExtra.get("appId");
            location = serverExtra.get("placementId");
            appSignature = serverExtra.get("appSign");
        }

        // Without a load listener the method returns before registering, starting the SDK or
        // caching, so no load is attempted and nothing is reported.
        if (mLoadAdapterListener == null) {
            return;
        }

        mInterstitialCallbackRouter = InterstitialCallbackRouter.getInstance();
        mInterstitialCallbackRouter.addListener(location, mLoadAdapterListener);

        // Uses a router setter separate from the interstitial adapter's setInterstitialDelegate.
        mInterstitialCallbackRouter.setRewardedDelegate(chartboostDelegate);

        // This start check uses the INTERSTITIALVIDEO type, separate from the interstitial
        // adapter's INTERSTITIAL check; didInitialize records this type once the SDK reports it is
        // ready.
        if (!AppKeyManager.getInstance().isInited(appId, AppKeyManager.AdType
                .INTERSTITIALVIDEO)) {
            suportGDPR(context, localExtra);
            Chartboost.startWithAppId(context, appId, appSignature);
        }
        Log.i(TAG, "loadCustomAd: location :" + location);
        Chartboost.cacheRewardedVideo(location);
    }

    /**
     * Same consent mapping as the interstitial adapter: with isue also present, gdpr_consent 0
     * sends BEHAVIORAL and any other value, such as 1, sends NON_BEHAVIORAL; CCPA true sends
     * OPT_IN_SALE, false sends OPT_OUT_SALE.
     */
    private void suportGDPR(Context context, Map<String, Object> localExtras) {
        if (localExtras != null && localExtras.size() > 0) {
            if (localExtras.containsKey("gdpr_consent") && localExtras.containsKey("isue")) {
                boolean need_set_gdpr = false;
                boolean isUe;
                String consent = "0";
                // A value of the wrong boxed type makes this cast throw ClassCastException, which
                // ends loadCustomAd before startWithAppId is reached.
                int gdprConsent = (int) localExtras.get("gdpr_consent");
                if (gdprConsent == 0) {
                    need_set_gdpr = true;
                }
                isUe = (boolean) localExtras.get("isue");
                Log.i("gdpr", "suportGDPR: " + need_set_gdpr + ":isUe:" + isUe);
                if (need_set_gdpr) {
                    consent = "1";
                } else {
                    consent = "0";
                }
                if (need_set_gdpr) {
                    Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
                } else {
                    Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
                }
            }
            Log.i(TAG, "suportGDPR ccpa: " + localExtras.get("CCPA"));
            if (localExtras.containsKey("CCPA")) {
                boolean ccpa = (boolean) localExtras.get("CCPA");
                if (ccpa) {
                    Chartboost.addDataUseConsent(context, new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
                } else {
                    Chartboost.addDataUseConsent(context, new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));
                }
            }
        }
    }

    private final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.i(TAG, "shouldDisplayRewardedVideo: location :" + location);
            // The SDK may display only when a video is already cached for the location.
            if (Chartboost.hasRewardedVideo(location)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            if (mInterstitialCallbackRouter.getListener(location) != null) {
                Log.i(TAG, "didCacheRewardedVideo: location :" + location);
                mInterstitialCallbackRouter.getListener(location).loadAdapterLoaded(null);
            }
        }

        @Override
        public void  didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "didFailToLoadRewardedVideo: errorMsg :" + error.name());
            if (mInterstitialCallbackRouter.getListener(location) != null) {
                // Reports NETWORK_NO_FILL, rather than the NO_FILL used by the interstitial
                // adapter, with the SDK error name as its message.
                TradPlusErrorCode NO_FILL = TradPlusErrorCode.NETWORK_NO_FILL;
                NO_FILL.setErrormessage(error.name());
                mInterstitialCallbackRouter.getListener(location).loadAdapterLoadFailed(NO_FILL);
            }
        }

        // Dismiss maps to onAdVideoEnd and close maps to onAdClosed, so the listener gets both
        // when the SDK sends both events.
        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i(TAG, "didDismissRewardedVideo: location :" + location);
            if (mInterstitialCallbackRouter.getShowListener(location) != null) {
                mInterstitialCallbackRouter.getShowListener(location).onAdVideoEnd();
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.i(TAG, "didCloseRewardedVideo: location :" + location);
            if (mInterstitialCallbackRouter.getShowListener(location) != null) {
                mInterstitialCallbackRouter.getShowListener(location).onAdClosed();
            }

        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.i(TAG, "didClickRewardedVideo: location :" + location);
            if (mInterstitialCallbackRouter.getShowListener(location) != null) {
                mInterstitialCallbackRouter.getShowListener(location).onAdVideoClicked();
            }

        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, "didCompleteRewardedVideo: location :" + location);
            if (mInterstitialCallbackRouter.getShowListener(location) != null) {
                mInterstitialCallbackRouter.getShowListener(location).onReward();
            }

        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.i(TAG, "didDisplayRewardedVideo: location :" + location);
            if (mInterstitialCallbackRouter.getShowListener(location) != null) {
                mInterstitialCallbackRouter.getShowListener(location).onAdVideoStart();
            }

        }

        @Override
        public void didInitialize() {
            Log.i(TAG, "didInitialize:");
            // Marks the app id as started for rewarded video, so later loads skip consent and SDK
            // start.
            AppKeyManager.getInstance().addAppKey(appId, AppKeyManager.AdType
                    .INTERSTITIALVIDEO);
        }

    };

    @Override
    public void showAd() {
        Log.i(TAG, "showAd: location :" + location);
        // Registered before showing so that display, click, completion and close callbacks find
        // the listener by location.
        if (mShowListener != null) {
            mInterstitialCallbackRouter.addShowListener(location, mShowListener);
        }
        // A missing placement reports SHOW_FAILED directly instead of calling the SDK.
        if (location != null) {
            Chartboost.showRewardedVideo(location);
        } else {
            mShowListener.onAdVideoError(TradPlusErrorCode.SHOW_FAILED);
        }

    }

    @Override
    public boolean isReady() {
        // Ready only when a placement is known and the SDK has a rewarded video cached for it.
        if (location != null) {
            Log.i(TAG, "isReady: location :" + location);
            return Chartboost.hasRewardedVideo(location);
        } else {
            return false;
        }
    }

    @Override
    public String getNetworkName() {
        return RequestUtils.getInstance().getCustomAs("15");
    }

    @Override
    public String getNetworkVersion() {
        return Chartboost.getSDKVersion();
    }


}
