package com.tradplus.ads.vungle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.adapter.TPInitMediation;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

/**
 * Initialises the Vungle SDK once per app id (the server's "appId"); loads and token requests that
 * come while it runs wait for its result.
 */
public class VungleInitManager extends TPInitMediation {

    private static final String TAG = "Vungle";
    private static VungleInitManager sInstance;
    private String mAppId;

    public static synchronized VungleInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new VungleInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> tpParams, InitCallback initCallback) {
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

        final String appId = mAppId;
        VungleAds.init(context, appId, new InitializationListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                sendResult(appId, true);
            }

            @Override
            public void onError(VungleError vungleError) {
                Log.i(TAG, "onError: " + vungleError.getErrorMessage());
                sendResult(appId, false, vungleError.getCode() + "", vungleError.getErrorMessage());
            }
        });
    }

    /**
     * Called with the ad unit before each request. Nothing in the program holds a lifetime value
     * to send, so only the ad unit is logged.
     */
    public void sendLTV(String adUnitId) {
        if (!TextUtils.isEmpty(adUnitId)) {
            Log.i(TAG, "sendLTV adUnitId: " + adUnitId);
        }
    }

    @Override
    public String getNetworkVersionCode() {
        return VungleAds.getSdkVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return "LiftOff";
    }
}
