/*
 * Starts the Maticoo SDK per app key and reports the result through the TPInitMediation base
 * class. Adapters reach it through getInstance, which lazily creates one shared instance under a
 * class lock. initSDK takes the key from the server extras and answers at once when isInited
 * reports the key ready. It returns early when hasInit reports true, and otherwise calls
 * MaticooAds.init, whose callback passes the result to sendResult.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.util.Log;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

public class MaticooInitManager extends TPInitMediation {
    private static final String TAG = "Maticoo";

    private String appKey;

    private static MaticooInitManager sInstance;
    public static synchronized MaticooInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new MaticooInitManager();
        }
        return sInstance;
    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> localExtra) {

    }

    @Override
    public void initSDK(Context context, Map<String, Object> localExtra, Map<String, String> serverExtra, InitCallback listener) {
        if (serverExtra != null && serverExtra.size() > 0) {
            // With an empty or null map the key from the previous call stays in place, because
            // this field is shared by every adapter that uses the singleton.
            appKey = serverExtra.get("AppKey");
        }

        if (isInited(appKey)) {
            listener.onSuccess();
            return;
        }

        if (hasInit(appKey, listener)) {
            return;
        }

        // SDK logging follows the test-device setting.
        boolean isDebug = TestDeviceUtil.getInstance().isNeedTestDevice();
        InitConfiguration initConfiguration = new InitConfiguration.Builder().appKey(appKey).logEnable(isDebug)
                .build();
        // The key is copied because a later initSDK call can overwrite appKey before this init's
        // callback runs, and the result must be reported under the key that was actually used.
        final String initKey = appKey;
        MaticooAds.init(initConfiguration, new com.maticoo.sdk.core.InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                sendResult(initKey, true);
            }

            @Override
            public void onError(com.maticoo.sdk.utils.error.InternalError error) {
                Log.i(TAG, "onError: ");
                if (error != null) {
                    int errorCode = error.getErrorCode();
                    String message = error.getErrorMessage();
                    sendResult(initKey, false, errorCode +"", message);
                }else {
                    // A null error is still reported as a failure, with an empty code.
                    sendResult(initKey, false, "", "Unspecified error.");
                }
            }
        });
    }

    @Override
    public String getNetworkVersionName() {
        return "zMaticoo";
    }

    @Override
    public String getNetworkVersionCode() {
        return MaticooAds.getSDKVersion();
    }
}
