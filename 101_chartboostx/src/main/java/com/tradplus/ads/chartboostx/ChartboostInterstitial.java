/*
 * Adapts Chartboost interstitial ads to the TradPlus interstitial adapter contract. loadCustomAd
 * reads the app id, signature and placement from server extras and registers the load listener
 * with the shared InterstitialCallbackRouter under that placement. On the first load for the app
 * id it also applies consent and starts the SDK, then it asks Chartboost to cache an ad. SDK
 * events reach the anonymous ChartboostDelegate, which looks up the listener for the event's
 * location and forwards the outcome. showAd relies on the location stored by a prior load.
 */
package com.tradplus.ads.chartboostx;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.Map;

public class ChartboostInterstitial extends TPInterstitialAdapter {
  private static final String TAG = ChartboostInterstitial.class.getSimpleName();
  /**
   * Set in loadCustomAd before the delegate is handed to it, so delegate callbacks, which use it
   * without a null check, find it assigned.
   */
  private InterstitialCallbackRouter mInterstitialCallbackRouter;
  String appId;
  String location;
  String appSignature;

  @Override
  public void loadCustomAd(Context context, Map<String, Object> localExtra,
                           Map<String, String> serverExtra) {

    Log.i(TAG, "loadInterstitial: ");
    // With null or empty server extras the three fields keep whatever they held before, which is
    // null on a fresh adapter.
    if (serverExtra != null && serverExtra.size() > 0) {
      appId = serverExtra.get("appId");
      location = serverExtra.get("placementId");
      appSignature = serverExtra.get("appSign");
    }

    mInterstitialCallbackRouter = InterstitialCallbackRouter.getInstance();
    // Registering before caching lets didCacheInterstitial and didFailToLoadInterstitial find this
    // load's listener by location.
    mInterstitialCallbackRouter.addListener(location, mLoadAdapterListener);
    mInterstitialCallbackRouter.setInterstitialDelegate(chartboostDelegate);
    // Consent and SDK start run only while AppKeyManager has no interstitial record for this app
    // id. didInitialize adds that record, so later loads go straight to caching and do not apply
    // the consent values passed to them.
    if(!AppKeyManager.getInstance().isInited(appId, AppKeyManager.AdType.INTERSTITIAL)) {
      suportGDPR(context, localExtra);
      Chartboost.startWithAppId(context, appId, appSignature);
    }
    Log.i(TAG, "loadCustomAd: location :" + location);
    Chartboost.cacheInterstitial(location);

  }

  /**
   * Called only just before startWithAppId, so consent is handed to the SDK before it starts.
   */
  private void suportGDPR(Context context, Map<String, Object> localExtras) {
    if (localExtras != null && localExtras.size() > 0) {
      // GDPR is set only when both gdpr_consent and isue are present; isue is read and logged but
      // does not change which consent is sent.
      if (localExtras.containsKey("gdpr_consent") && localExtras.containsKey("isue")) {
        boolean need_set_gdpr = false;
        boolean isUe;
        String consent = "0";
        // The cast unboxes an Integer, and a value of another type throws ClassCastException. A
        // gdpr_consent of 0 selects BEHAVIORAL, and any other number, for example 1, selects
        // NON_BEHAVIORAL.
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
      // CCPA does not depend on the GDPR keys: true sends OPT_IN_SALE, false sends OPT_OUT_SALE,
      // and a missing key sends nothing.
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

  /**
   * Print current consent to GDPR.
   */
  private void displayGDPRConsentInLogs(Context context) {
    GDPR gdprConsent;
    // Any exception from the lookup or from the cast to GDPR is logged and treated the same as no
    // consent being stored.
    try {
      gdprConsent = (GDPR) Chartboost.getDataUseConsent(context, "gdpr");
    } catch (Exception exception) {
      Log.e("Chartboost", "Cannot parse consent to GDPR: " + exception.toString());
      gdprConsent = null;
    }

    if (gdprConsent != null) {
      String consent = gdprConsent.getConsent();
      if (GDPR.GDPR_CONSENT.BEHAVIORAL.getValue().equals(consent)) {
        Log.e("Chartboost", "GDPR is BEHAVIORAL");
      } else if (GDPR.GDPR_CONSENT.NON_BEHAVIORAL.getValue().equals(consent)) {
        Log.e("Chartboost", "GDPR is NON_BEHAVIORAL");
      } else {
        Log.e("Chartboost", "GDPR is INVALID CONSENT");
      }
    } else {
      Log.e("Chartboost", "GDPR is not set");
    }
  }


  /**
   * Each callback maps the SDK location back to the listener registered for that placement and
   * does nothing when none is found.
   */
  final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

    @Override
    public boolean shouldRequestInterstitial(String location) {
      Log.i(TAG, "shouldRequestInterstitial: " + location);
      return super.shouldRequestInterstitial(location);
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
      Log.i(TAG, "shouldDisplayInterstitial: " + location);
      return super.shouldDisplayInterstitial(location);
    }

    @Override
    public void didCacheInterstitial(String location) {
      Log.i(TAG, "didCacheInterstitial: " + location);
      super.didCacheInterstitial(location);
      if (mInterstitialCallbackRouter.getListener(location) != null) {
        mInterstitialCallbackRouter.getListener(location).loadAdapterLoaded(null);
      }

    }


    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
      Log.i(TAG, "didFailToLoadInterstitial: " + location + ":error:" + error.name());
      if (mInterstitialCallbackRouter.getListener(location) != null) {
        // The error code constant gets the SDK error name as its message before it is reported as
        // the load failure.
        TradPlusErrorCode NO_FILL = TradPlusErrorCode.NO_FILL;
        NO_FILL.setErrormessage(error.name());
        mInterstitialCallbackRouter.getListener(location).loadAdapterLoadFailed(NO_FILL);
      }
    }

    // Dismiss and complete only log; close is the event reported as the ad's end.
    @Override
    public void didDismissInterstitial(String location) {
      super.didDismissInterstitial(location);
      Log.i(TAG, "didDismissInterstitial: " + location);

    }

    @Override
    public void didCloseInterstitial(String location) {
      super.didCloseInterstitial(location);
      Log.i(TAG, "didCloseInterstitial: " + location);
      if (mInterstitialCallbackRouter.getShowListener(location) != null) {
        mInterstitialCallbackRouter.getShowListener(location).onAdVideoEnd();
      }
    }

    @Override
    public void didClickInterstitial(String location) {
      super.didClickInterstitial(location);
      Log.i(TAG, "didClickInterstitial: " + location);
      if (mInterstitialCallbackRouter.getShowListener(location) != null) {
        mInterstitialCallbackRouter.getShowListener(location).onAdVideoClicked();
      }
    }

    @Override
    public void didCompleteInterstitial(String location) {
      super.didCompleteInterstitial(location);
      Log.i(TAG, "didCompleteInterstitial: " + location);

    }

    @Override
    public void didDisplayInterstitial(String location) {
      super.didDisplayInterstitial(location);
      Log.i(TAG, "didDisplayInterstitial: " + location + ":mShowListener:" + mShowListener);
      if (mInterstitialCallbackRouter.getShowListener(location) != null) {
        mInterstitialCallbackRouter.getShowListener(location).onAdVideoStart();
      }
    }

    @Override
    public void didCacheMoreApps(String location) {
      super.didCacheMoreApps(location);
      Log.i(TAG, "didCacheMoreApps: " + location);

    }

    @Override
    public void didInitialize() {
      Log.i(TAG, "didInitialize: location :" );
      // Recording the app id means the next load does not start the SDK again.
      if(!AppKeyManager.getInstance().isInited(appId, AppKeyManager.AdType.INTERSTITIAL)) {
        AppKeyManager.getInstance().addAppKey(appId, AppKeyManager.AdType.INTERSTITIAL);
      }

    }
  };


  @Override
  public void showAd() {
    Log.i(TAG, "showAd: location :" + location);
    // The show listener must be under the location before showing, because display, click and
    // close callbacks look it up there.
    if (mShowListener != null) {
      mInterstitialCallbackRouter.addShowListener(location, mShowListener);
    }
    // Without a placement nothing can be shown, so failure goes straight to the show listener.
    if (location != null) {
      Chartboost.showInterstitial(location);
    } else {
      mShowListener.onAdVideoError(TradPlusErrorCode.SHOW_FAILED);
    }
  }

  @Override
  public boolean isReady() {
    Log.i(TAG, "isReady: location :" + location);
    // Ready means the SDK holds a cached interstitial for this placement.
    if (location != null) {
      return Chartboost.hasInterstitial(location);
    }
    return false;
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
