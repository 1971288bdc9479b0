/* Stand-in for the Moloco SDK (outside code that can't be had here): the init settings. */
package com.moloco.sdk.publisher.init;

import android.content.Context;

import com.moloco.sdk.publisher.MediationInfo;

public class MolocoInitParams {

    private final Context context;
    private final String appKey;

    public MolocoInitParams(Context context, String appKey, MediationInfo mediationInfo) {
        this.context = context;
        this.appKey = appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }
}
