/*
 * Starts the Columbus SDK through the shared TPInitMediation flow. It reads appId and an optional
 * name from server params, calls back success at once when isInited reports that appId, and stops
 * when hasInit returns true. Otherwise it initializes the SDK and reports the outcome through
 * sendResult.
 */
package com.tradplus.ads.columbus;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.adapter.TPInitMediation;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import java.util.Map;

/**
 * Process-wide singleton that starts the Columbus SDK once per appId.
 */
public class ColumbusInitManager extends TPInitMediation {

    private static ColumbusInitManager sInstance;
    private String mAppId;
    private String mName;

    public static synchronized ColumbusInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new ColumbusInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> serverParams, InitCallback callback) {
        // Without server params, the appId kept from an earlier call is used.
        if (serverParams != null && serverParams.size() > 0) {
            // A non-empty map without appId sets mAppId to null.
            mAppId = serverParams.get("appId");
            if (serverParams.containsKey("name")) {
                // The name changes only when the key is present, so an earlier name survives.
                mName = serverParams.get("name");
            }
        }

        if (isInited(mAppId)) {
            callback.onSuccess();
            return;
        }
        if (hasInit(mAppId, callback)) {
            return;
        }

        try {
            AdGlobalSdk.initialize(context, mAppId);
            sendResult(mAppId, true);
        } catch (Throwable e) {
            sendResult(mAppId, false, "", e.getMessage());
        }
    }

    @Override
    public String getNetworkVersionCode() {
        return AdGlobalSdk.getColumbusVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return TextUtils.isEmpty(mName) ? "Columbus" : mName;
    }
}
