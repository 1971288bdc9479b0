/*
 * Initializes the Maticoo ad SDK through one shared singleton for the mediation layer. initSDK
 * reads the app key and an optional display name from the string extras. It then checks the base
 * class's init state and the SDK's own flag before it builds an InitConfiguration and calls
 * MaticooAds.init. The SDK callback reports back through sendResult under the same app key, and
 * the stored name later feeds getNetworkVersionName.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class MaticooInitManager extends TPInitMediation {
    private String appKey;
    private String mName;

    /**
     * Created lazily and synchronized, so concurrent callers get one instance and share its stored
     * appKey and name.
     */
    public static synchronized MaticooInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new MaticooInitManager();
        }
        return sInstance;
    }

    private static MaticooInitManager sInstance;
    private static final String TAG = "zMaticoo";

    @Override
    public void initSDK(Context context,
                        Map<String, Object> extrasObject,
                        Map<String, String> extrasString,
                        InitCallback initCallback) {
        // When the extras are null or empty, the appKey from an earlier call stays in use.
        if (extrasString != null && extrasString.size() > 0) {
            appKey = extrasString.get("AppKey");
            if (extrasString.containsKey("name")) {
                mName = extrasString.get("name");
            }
        }
        
        if (isInited(appKey)) {
            initCallback.onSuccess();
            return;
        }

        // hasInit is given the callback, so when it returns true this method returns without
        // calling the callback itself.
        if (hasInit(appKey, initCallback)) return;

        // When the SDK is already initialized, success is reported without calling init again.
        if (MaticooAds.isInit()) {
            sendResult(appKey, true);
            return;
        }

        // SDK logging is turned on only when the test-device setting asks for it.
        boolean debug = TestDeviceUtil.getInstance().isNeedTestDevice();

        InitConfiguration configuration = new InitConfiguration.Builder()
                .appKey(appKey)
                .localExtra(getParameters())
                .logEnable(debug)
                .build();

        MaticooAds.init(configuration, new com.maticoo.sdk.core.InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                sendResult(appKey, true);
            }

            @Override
            public void onError(com.maticoo.sdk.utils.error.InternalError internalError) {
                Log.i(TAG, "onError: ");
                // A null error still reports failure, with an empty code and a fixed message.
                if (internalError != null) {
                    int code = internalError.getErrorCode();
                    String msg = internalError.getErrorMessage();
                    sendResult(appKey, false, code + "", msg);
                } else {
                    sendResult(appKey, false, "", "Unspecified error.");
                }
            }
        });
    }

    public Map<String, Object> getParameters() {
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("mediation", "TradPlus");
        Log.i(TAG, "setlocalExtra: mediation :: SevMi");
        return localExtra;
    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> extrasObject) {

    }

    @Override
    public String getNetworkVersionCode() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public String getNetworkVersionName() {
        // Falls back to the tag "zMaticoo" when no name was supplied.
        return TextUtils.isEmpty(mName)? TAG: mName;
    }
}
