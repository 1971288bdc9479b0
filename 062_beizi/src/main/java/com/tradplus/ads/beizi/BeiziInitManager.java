package com.tradplus.ads.beizi;

import android.content.Context;
import android.text.TextUtils;

import com.beizi.fusion.BeiZis;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

/**
 * Process-wide singleton that starts the BeiZi SDK once per appId.
 */
public class BeiziInitManager extends TPInitMediation {

    private static BeiziInitManager sInstance;
    private String mAppId;
    private String mName;

    public static synchronized BeiziInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new BeiziInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> serverParams, InitCallback callback) {
        // Without server params, the appId kept from an earlier call is used.
        if (serverParams != null && serverParams.size() > 0) {
            mAppId = serverParams.get("appId");
            if (serverParams.containsKey("name")) {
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
            BeiZis.init(context, mAppId);
            sendResult(mAppId, true);
        } catch (Throwable e) {
            sendResult(mAppId, false, "", e.getMessage());
        }
    }

    /**
     * Test mode follows the test-device setting; in it the adapters bid 2 when the SDK gives no eCPM.
     */
    public boolean isTestMode() {
        return TestDeviceUtil.getInstance().isNeedTestDevice();
    }

    @Override
    public String getNetworkVersionCode() {
        return BeiZis.getSdkVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return TextUtils.isEmpty(mName) ? "Beizi" : mName;
    }
}
