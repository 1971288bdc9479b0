/*
 * Keeps one process-wide instance that initialises the Maticoo SDK for the adapters in this
 * package and applies privacy settings. initSDK records the app key and optional name from the
 * server map and short-circuits through the base class's isInited and hasInit checks. Otherwise it
 * configures MaticooAds with the app key, the mediation extra from getParameters and logging tied
 * to test-device mode, and reports the outcome through sendResult. Adapters call getParameters
 * again to tag their own ad requests.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInitManager extends TPInitMediation {

    private static final String TAG = "zMaticoo";
    /**
     * Lazily created in the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static MaticooInitManager sInstance;
    private String appKey;

    private String mName;

    public static synchronized MaticooInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new MaticooInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localMap, Map<String, String> serverMap, InitCallback listener) {
        // appKey and mName persist across calls, so an absent or empty server map reuses the last
        // recorded key.
        if (serverMap != null && serverMap.size() > 0) {
            appKey = serverMap.get("AppKey");
            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }
        }
        if (isInited(appKey)) {
            listener.onSuccess();
            return;
        }

        if (hasInit(appKey, listener)) {
            return;
        }

        // If the SDK is already initialised, success is reported for this key without calling init
        // again.
        if (MaticooAds.isInit()) {
            sendResult(appKey, true);
            return;
        }
        boolean needTestDevice = TestDeviceUtil.getInstance().isNeedTestDevice();
        InitConfiguration configuration = new InitConfiguration.Builder()
                .appKey(appKey)
                .localExtra(getParameters())
                .logEnable(needTestDevice)
                .build();
        MaticooAds.init(configuration, new com.maticoo.sdk.core.InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                sendResult(appKey, true);
            }

            @Override
            public void onError(ComponentError componentError) {
                Log.i(TAG, "onError: ");
                if (componentError != null) {
                    int errorCode = componentError.getErrorCode();
                    String message = componentError.getMessage();
                    sendResult(appKey, false, errorCode + "", message);
                } else {
                    // A null SDK error is reported with an empty code and the message "Unspecified
                    // error.".
                    sendResult(appKey, false, "", "Unspecified error.");
                }
            }
        });
    }

    /**
     * Builds a fresh map on each call, holding only mediation set to TradPlus.
     */
    public Map<String, Object> getParameters() {
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("mediation", MaticooConstant.TRADPLUS);
        Log.i(TAG, "setlocalExtra: mediation :: TRADPLUS");
        return localExtra;
    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> map) {
        if (map != null && map.size() > 0) {
            // GDPR
            Boolean gdprConsent = updateUserConsent(map);
            // GDPR consent is only forwarded when updateUserConsent yields a value; null leaves
            // the SDK setting unchanged.
            if (gdprConsent != null) {
                MaticooAds.setGDPRConsent(gdprConsent);
            }
        }
        // CCPA
        if (map != null && map.containsKey("CCPA")) {
            boolean ccpa = (boolean) map.get("CCPA");
            Log.i("privacylaws", "ccpa: " + ccpa);
            // CCPA true maps to do-not-track status 1 and false to 0; COPPA true likewise maps to
            // 1 and false to 0.
            MaticooAds.setDoNotTrackStatus(context, !ccpa ? 0 : 1);
        }
        // COPPA
        if (map != null && map.containsKey("COPPA")) {
            boolean coppa = (boolean) map.get("COPPA");
            Log.i("privacylaws", "coppa: " + coppa);
            MaticooAds.setCoppa(context, coppa ? 1 : 0);
        }

    }

    @Override
    public String getNetworkVersionCode() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return TextUtils.isEmpty(mName) ? MaticooConstant.ZMATICOO : mName;
    }


}
