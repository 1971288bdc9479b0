/*
 * Initialises the Magnite SDK per app ID as a process-wide singleton shared by the Magnite
 * adapters. initSDK takes the app ID and name from the server extras and answers at once when that
 * ID is already initialised. Otherwise it applies consent and test settings before starting the
 * SDK, whose completion callback reports success for that ID.
 */
package com.tradplus.ads.magnite;

import android.content.Context;
import android.util.Log;

import com.magnite.sdk.adsbase.MagniteSDK;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

public class MagniteInitManager extends TPInitMediation {
    private static final String TAG = "Magnite";
    private String mAppId;
    private String mName;
    private static MagniteInitManager sInstance;

    public static synchronized MagniteInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new MagniteInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> localExtras, Map<String, String> serverExtras, final InitCallback callback) {
        // With empty or null server extras, the app ID from an earlier call is kept, because the
        // singleton stores it between calls.
        if (serverExtras != null && serverExtras.size() > 0) {
            mAppId = serverExtras.get("appId");
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
        }

        if (isInited(mAppId)) {
            callback.onSuccess();
            return;
        }

        // When hasInit returns true, the call returns without touching the SDK, because the
        // callback has already been handed to hasInit.
        if (!hasInit(mAppId, callback)) {
            suportGDPR(context, localExtras);

            if (TestDeviceUtil.getInstance().isNeedTestDevice()) {
                MagniteSDK.setTestAdsEnabled(true);
            }
            MagniteSDK.enableConsent(context, false);
            // The ID is captured here so that the completion reports for the ID that started this
            // init, even if a later call changes mAppId first.
            final String initKey = mAppId;
            MagniteSDK.initParams(context, mAppId).setCallback(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "initParams: ");
                    sendResult(initKey, true);
                }
            }).init();
        } else {
            return;
        }
    }

    public void suportGDPR(final Context context, Map<String, Object> localExtras) {
        if (localExtras != null && localExtras.size() > 0) {
            Boolean gdprPass = updateUserConsent(localExtras);
            if (gdprPass != null) {
                MagniteSDK.setUserConsent(context, "pas", System.currentTimeMillis(), gdprPass);
            }

            Boolean ccpaPass = updateCCPA(localExtras);
            if (ccpaPass != null) {
                // A pass is written as "1YNN" and a fail as "1YYN", as an IAB US Privacy string
                // stored under the IABUSPrivacy_String key in the SDK's extras.
                final String ccpaString = ccpaPass ? "1YNN" : "1YYN";
                MagniteSDK.getExtras(context).edit()
                        .putString("IABUSPrivacy_String", ccpaString)
                        .apply();
            }

        }
    }

    @Override
    public String getNetworkVersionCode() {
        return MagniteSDK.getVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return mName;
    }
}
