/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the SDK start, one instance for each app id; an empty app id is refused.
 */
package com.beesads.sdk;

import android.content.Context;

import com.beesads.sdk.listener.OnSdkInitializationListener;

import java.util.HashMap;
import java.util.Map;

import org.wgt.ads.common.error.AdsError;

import standin.StandIn;

public class BeesSdk {

    private static final Map<String, BeesSdk> INSTANCES = new HashMap<>();

    private final String appId;

    private BeesSdk(String appId) {
        this.appId = appId;
    }

    public static synchronized BeesSdk getInstance(Context context, String appId) {
        BeesSdk sdk = INSTANCES.get(appId);
        if (sdk == null) {
            sdk = new BeesSdk(appId);
            INSTANCES.put(appId, sdk);
        }
        return sdk;
    }

    public void initialize(final OnSdkInitializationListener listener) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(appId)) {
                listener.onInitializeFailed(new AdsError(1, "appId is empty"));
            } else {
                listener.onInitializeSuccess();
            }
        });
    }
}
