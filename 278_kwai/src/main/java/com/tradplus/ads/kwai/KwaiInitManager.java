package com.tradplus.ads.kwai;

import android.content.Context;

import com.kwai.network.sdk.KwaiAdSDK;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

/**
 * Shared SDK start of the kwai adapters, keyed by the "appId" of the params: each app id is
 * started once, and callers that arrive while it starts wait for its result.
 */
public class KwaiInitManager extends TPInitMediation {
    private static KwaiInitManager sInstance;

    public synchronized static KwaiInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new KwaiInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> tpParams, InitCallback initCallback) {
        final String appId = tpParams == null ? null : tpParams.get("appId");
        if (isInited(appId)) {
            initCallback.onSuccess();
            return;
        }
        if (hasInit(appId, initCallback)) {
            return;
        }
        KwaiAdSDK.init(context, appId, new KwaiAdSDK.InitListener() {
            @Override
            public void onSuccess() {
                sendResult(appId, true);
            }

            @Override
            public void onFailed(int code, String msg) {
                sendResult(appId, false, code + "", msg);
            }
        });
    }
}
