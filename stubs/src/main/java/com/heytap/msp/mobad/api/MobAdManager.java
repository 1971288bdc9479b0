/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

import standin.StandIn;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** Answers on the main looper: an empty app id fails, any other succeeds. */
    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(appId)) {
                listener.onFailed("empty app id");
            } else {
                listener.onSuccess();
            }
        });
    }

    public String getSdkVerName() {
        return "7.7.2";
    }
}
