package com.tradplus.ads.helium_ads;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

/**
 * Shared SDK start of the helium adapters, keyed by the "appId" of the server extras (started
 * with its "app_signature"): each app id is started once, and callers that arrive while it starts
 * wait for its result.
 */
public class HeliumInitManager extends TPInitMediation {
    private static HeliumInitManager sInstance;

    /** The result of the start, in the adapters' terms. */
    public interface InitCallback {
        void initSuccess();

        void initError(String code, String msg);
    }

    public synchronized static HeliumInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new HeliumInitManager();
        }
        return sInstance;
    }

    public void initSDK(Context context, Map<String, String> serverExtras, final InitCallback initCallback) {
        initSDK(context, null, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                initCallback.initSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                initCallback.initError(code, msg);
            }
        });
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> tpParams, TPInitMediation.InitCallback initCallback) {
        final String appId = tpParams == null ? null : tpParams.get("appId");
        String appSignature = tpParams == null ? null : tpParams.get("app_signature");
        if (isInited(appId)) {
            initCallback.onSuccess();
            return;
        }
        if (hasInit(appId, initCallback)) {
            return;
        }
        HeliumSdk.init(context, appId, appSignature, new HeliumSdk.InitListener() {
            @Override
            public void onInitialized(HeliumAdError error) {
                if (error == null) {
                    sendResult(appId, true);
                } else {
                    sendResult(appId, false, error.getCode() + "", error.getMessage());
                }
            }
        });
    }
}
