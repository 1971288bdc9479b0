/*
 * Stand-in for the Kwai network SDK (com.kwai.network.sdk), which can't be had here: the members
 * the kwai adapters call, plus the start call that KwaiInitManager makes.
 */
package com.kwai.network.sdk;

import android.content.Context;

import com.kwai.network.sdk.api.KwaiAdLoaderManager;

import standin.StandIn;

public class KwaiAdSDK {

    private static KwaiAdLoaderManager loaderManager;

    /** Answers on the main looper whether the SDK started; an empty app id is refused. */
    public interface InitListener {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public static void init(Context context, final String appId, final InitListener listener) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(appId)) {
                listener.onFailed(1001, "appId is empty");
                return;
            }
            loaderManager = new KwaiAdLoaderManager();
            listener.onSuccess();
        });
    }

    /** The loader manager, null until the SDK has started. */
    public static KwaiAdLoaderManager getKwaiAdLoaderManager() {
        return loaderManager;
    }

    public static String getSDKVersion() {
        return "1.2.21";
    }
}
