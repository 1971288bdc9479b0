/*
 * Singleton that starts Unity Ads for the game id taken from the server params' "appId". initSDK
 * answers at once if that id is already initialised. If an init for the id is in flight, hasInit
 * takes the callback to wait for it. Only otherwise does initSDK call UnityAds.initialize, whose
 * listener reports the outcome through sendResult under that id. mAppId persists between calls.
 */
package com.tradplus.ads.unity.adapter;

import android.content.Context;
import android.util.Log;

import com.tradplus.ads.base.adapter.TPInitMediation;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

/**
 * Initialises Unity Ads once per game id (the server's "appId"); loads and token requests that
 * come while it runs wait for its result.
 */
public class UnityAdsInitManager extends TPInitMediation {

    private static final String TAG = "UnityAds";
    private static UnityAdsInitManager sInstance;
    private String mAppId;

    /**
     * Synchronized so that two first calls from different threads cannot create two managers.
     */
    public static synchronized UnityAdsInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new UnityAdsInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> tpParams, InitCallback initCallback) {
        // Null or empty params leave mAppId at the previous call's value, which is null on the
        // first call.
        if (tpParams != null && tpParams.size() > 0) {
            mAppId = tpParams.get("appId");
        }

        if (isInited(mAppId)) {
            initCallback.onSuccess();
            return;
        }

        if (hasInit(mAppId, initCallback)) {
            return;
        }

        // Captured in a final local so the listener reports under this request's id, even if a
        // later initSDK call overwrites mAppId before the SDK answers.
        final String appId = mAppId;
        UnityAds.initialize(context, appId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.i(TAG, "onInitializationComplete: ");
                sendResult(appId, true);
            }

            @Override
            public void onInitializationFailed(String message) {
                Log.i(TAG, "onInitializationFailed: " + message);
                // The failure is sent with an empty code string because this listener gives only a
                // message.
                sendResult(appId, false, "", message);
            }
        });
    }

    @Override
    public String getNetworkVersionCode() {
        return UnityAds.getVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return "UnityAds";
    }
}
