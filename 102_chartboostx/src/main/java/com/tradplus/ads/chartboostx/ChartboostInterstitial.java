/*
 * Adapts Chartboost interstitial ads to the TradPlus interstitial adapter contract. loadCustomAd
 * reads the app credentials and location from server extras, applies GDPR and CCPA consent, starts
 * the SDK once per appId, then registers the delegate and asks Chartboost to cache an ad. The
 * delegate's callbacks report load results to mLoadAdapterListener, and display, click and close
 * to mShowListener. showAd and isReady use the location stored by the last load, so a load must
 * come first.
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
     * These three values are set from server extras on load and keep their earlier values, null on
     * a fresh instance, when the extras are null or empty.
     */
    String appId;
    String appSignature;
    String location;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.i(TAG, "loadInterstitial: ");
        if (serverExtras != null && serverExtras.size() > 0) {
            appId = serverExtras.get("appId");
            location = serverExtras.get("placementId");
            appSignature = serverExtras.get("appSign");
        }
        // Consent and SDK start happen only the first time this appId is seen for interstitials.
        // The key is recorded after startWithAppId, so a later load for the same appId goes
        // straight to caching.
        if (!AppKeyManager.getInstance().isInited(appId, AppKeyManager.AdType.INTERSTITIAL)) {
            suportGDPR(context, localExtras);
            // initialize the Chartboost SDK
            initSDK(context, serverExtras);
            AppKeyManager.getInstance().addAppKey(appId, AppKeyManager.AdType.INTERSTITIAL);
        }

        Chartboost.setDelegate(chartboostDelegate);
        // Caching is asynchronous. Success comes back through didCacheInterstitial and failure
        // through didFailToLoadInterstitial.
        Chartboost.cacheInterstitial(location);
    }

    /**
     * Runs before startWithAppId and does nothing when localExtras is null or empty. GDPR is
     * applied only when both gdpr_consent and isue are present, and the casts need an Integer and
     * a Boolean or they throw.
     */
    private void suportGDPR(Context context, Map<String, Object> localExtras) {
        if (localExtras != null && localExtras.size() > 0) {
            if (localExtras.containsKey("gdpr_consent") && localExtras.containsKey("isue")) {
                boolean need_set_gdpr = false;
                int consent1 = (int) localExtras.get("gdpr_consent");
                // A gdpr_consent of 0 maps to BEHAVIORAL consent and any other value maps to
                // NON_BEHAVIORAL. For example, gdpr_consent 0 with CCPA false sends BEHAVIORAL
                // GDPR plus OPT_OUT_SALE CCPA.
                if (consent1 == 0) {
                    need_set_gdpr = true;
                } else {
                    need_set_gdpr = false;
                }
                // isue is cast and logged, but it does not change which consent is sent.
                boolean isEu = (boolean) localExtras.get("isue");
                Log.i("gdpr", "suportGDPR: " + need_set_gdpr + ":isUe:" + isEu);
                String consent = "0";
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

            Log.i("ChartboostInterstitial", "suportGDPR ccpa: " + localExtras.get("CCPA"));
            // CCPA is handled apart from the GDPR keys: true sends OPT_IN_SALE and false sends
            // OPT_OUT_SALE.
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

    private void initSDK(Context context, Map<String, String> serverExtras) {
        Log.i(TAG, "initSDK: " + location + ":appId:" + appId);
        // Chartboost holds a single delegate. It is set here and again on every load, so load and
        // show callbacks reach the listeners of the adapter instance that loaded most recently.
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.startWithAppId(context, appId, appSignature);
    }

    /**
     * Reads back the stored consent under the "gdpr" key and logs which of the two GDPR values it
     * matches. A failed lookup or cast is logged and treated the same as no consent set.
     */
    private void displayGDPRConsentInLogs(Context context) {
        GDPR gdpr;
        try {
            gdpr = (GDPR) Chartboost.getDataUseConsent(context, "gdpr");
        } catch (Exception e) {
            Log.e("Chartboost", "Cannot parse consent to GDPR: " + e.toString());
            gdpr = null;
        }
        if (gdpr != null) {
            String consentValue = gdpr.getConsent();
            if (GDPR.GDPR_CONSENT.BEHAVIORAL.getValue().equals(consentValue)) {
                Log.e("Chartboost", "GDPR is BEHAVIORAL");
            } else if (GDPR.GDPR_CONSENT.NON_BEHAVIORAL.getValue().equals(consentValue)) {
                Log.e("Chartboost", "GDPR is NON_BEHAVIORAL");
            } else {
                Log.e("Chartboost", "GDPR is INVALID CONSENT");
            }
        } else {
            Log.e("Chartboost", "GDPR is not set");
        }
    }

    /**
     * Each adapter instance has its own delegate. It reaches the outer listeners, which stay null
     * if none was attached, so every callback checks before calling one.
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
            if (mLoadAdapterListener != null) {
                // Load success passes null to the listener rather than any ad object.
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
        }

        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "didFailToLoadInterstitial: " + location + ":error:" + error.name() + ":msg:" + error.toString());
            if (mLoadAdapterListener != null) {
                // The Chartboost error name becomes the message and its string form becomes the
                // code on NO_FILL before it is passed on.
                TradPlusErrorCode noFill = TradPlusErrorCode.NO_FILL;
                noFill.setErrormessage(error.name());
                noFill.setCode(error.toString());
                mLoadAdapterListener.loadAdapterLoadFailed(noFill);
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            super.didDismissInterstitial(location);
            Log.i(TAG, "didDismissInterstitial: " + location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            Log.i(TAG, "didCloseInterstitial: " + location);
            // Closing is reported to the show listener as the end of the ad and as its close.
            if (mShowListener != null) {
                mShowListener.onAdVideoEnd();
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            Log.i(TAG, "didClickInterstitial: " + location);

            if (mShowListener != null) {
                mShowListener.onAdVideoClicked();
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
            Log.i(TAG, "didDisplayInterstitial: " + location+":mShowListener:"+mShowListener);

            if (mShowListener != null){
                // Display is reported as the start of the ad, and the click and close callbacks
                // above report the rest of the show.
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void didCacheMoreApps(String location) {
            super.didCacheMoreApps(location);
            Log.i(TAG, "didCacheMoreApps: " + location);
        }
    };


    @Override
    public void showAd() {
        Log.i(TAG, "showInterstitial: ");
        // Uses the location from the last load. Show callbacks then arrive on whichever delegate
        // Chartboost holds at that moment.
        Chartboost.showInterstitial(location);
    }

    @Override
    public boolean isReady() {
        Log.i(TAG, "isReadyInterstitial: ");
        // Readiness is Chartboost's own cache state for the location, not a flag kept by this
        // adapter.
        return Chartboost.hasInterstitial(location);
    }

    @Override
    public String getNetworkName() {
        // The name is looked up in RequestUtils under a fixed key, while the version below comes
        // straight from the SDK.
        return RequestUtils.getInstance().getCustomAs("15");
    }

    @Override
    public String getNetworkVersion() {
        return Chartboost.getSDKVersion();
    }
}
