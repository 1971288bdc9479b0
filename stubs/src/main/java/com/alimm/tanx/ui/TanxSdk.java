/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.ui;

import android.app.Application;
import android.content.Context;

import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.config.TanxConfig;

import standin.StandIn;

/** The SDK entry point; once started, it hands out the manager that makes ad loaders. */
public class TanxSdk {
    private static volatile TanxSdk manager;

    private TanxSdk() {
    }

    /** Starts the SDK and answers on the main looper. */
    public static void init(Application application, TanxConfig config, TanxInitListener listener) {
        StandIn.post(() -> {
            manager = new TanxSdk();
            listener.succ();
        });
    }

    /** The manager, or null before the SDK has started. */
    public static TanxSdk getSDKManager() {
        return manager;
    }

    public ITanxAdLoader createAdLoader(Context context) {
        return new TanxAdLoader(context);
    }
}
