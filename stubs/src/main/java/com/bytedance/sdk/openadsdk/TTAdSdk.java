/*
 * Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), which can't be had here: the SDK's
 * start, which succeeds (on the main looper) for a config with an app id and fails at once without.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.StandIn;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        if (context == null || config == null || StandIn.isEmpty(config.getAppId())) {
            callback.fail(4000, "app id is empty");
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }
}
