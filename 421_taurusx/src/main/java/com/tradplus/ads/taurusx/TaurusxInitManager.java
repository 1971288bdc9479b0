/*
 * Initializes the TaurusX SDK for the mediation layer through one lazily created shared instance.
 * initSDK stores the app id and optional name from server params in fields. It succeeds at once if
 * the app id and SDK are already initialized, or stops if the inherited hasInit check returns
 * true. Otherwise it applies privacy flags, calls TaurusXAds.init and reports the result.
 * getNetworkVersionName returns the stored name.
 */
package com.tradplus.ads.taurusx;

import android.content.Context;
import android.util.Log;

import com.taurusx.tax.api.TaurusXAds;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

public class TaurusxInitManager extends TPInitMediation {
    private String mAppId;
    private static final String TAG = "Taurusx";
    private String mName;
    private static TaurusxInitManager sInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TaurusxInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaurusxInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> serverParams, InitCallback listener) {
        // With null or empty serverParams, mAppId keeps its value from an earlier call, or null on
        // the first call.
        if (serverParams != null && serverParams.size() > 0) {
            mAppId = serverParams.get("appId");
            if (serverParams.containsKey("name")) {
                mName = serverParams.get("name");
            }
        }
        if (isInited(mAppId) && TaurusXAds.isInitialized()) {
            listener.onSuccess();
            return;
        }
        if (hasInit(mAppId, listener)) {
            return;
        }
        suportGDPR(context, localParams);
        TaurusXAds.init(context, mAppId);
        Log.i(TAG, "init: ");
        // Success is reported as soon as TaurusXAds.init returns; no SDK callback is awaited.
        sendResult(mAppId, true);
    }


    public void suportGDPR(Context context, Map<String, Object> localParams) {
        if (localParams != null && localParams.size() > 0) {
            Boolean userConsent = updateUserConsent(localParams);
            if (userConsent != null) {
                // Consent true maps to 0 and false to 1; a null result sets nothing.
                TaurusXAds.setGDPRDataCollection(userConsent ? 0 : 1);
            }
        }
        if (localParams == null) {
            return;
        }
        if (localParams.containsKey("CCPA")) {
            // Each privacy value must be a Boolean, since the cast throws on any other type or on
            // null.
            boolean ccpa = (boolean) localParams.get("CCPA");
            Log.i("privacylaws", "ccpa: " + ccpa);
            TaurusXAds.setCCPADoNotSell(ccpa ? 0 : 1);
        }
        if (localParams.containsKey("COPPA")) {
            boolean coppa = (boolean) localParams.get("COPPA");
            Log.i("privacylaws", "coppa: " + coppa);
            // Unlike the other flags, COPPA maps true to 1.
            TaurusXAds.setCOPPAIsAgeRestrictedUser(coppa ? 1 : 0);
        }
        if (localParams.containsKey("LGPD")) {
            boolean lgpd = (boolean) localParams.get("LGPD");
            Log.i("privacylaws", "lgpd: " + lgpd);
            TaurusXAds.setLGPDConsent(lgpd ? 0 : 1);
        }
    }


    @Override
    public String getNetworkVersionCode() {
        return TaurusXAds.getSdkVersion();
    }

    @Override
    public String getNetworkVersionName() {
        // Null until an initSDK call supplies a "name" key.
        return mName;
    }
}
