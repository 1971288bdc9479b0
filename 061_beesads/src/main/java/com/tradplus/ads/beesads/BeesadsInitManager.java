/*
 * Starts the Bees SDK per app id for the banner and interstitial adapters through a lazily created
 * singleton. initSDK reads appId and the network name from serverExtras. It calls onSuccess at
 * once when isInited reports that id, and returns when hasInit reports true. Otherwise it applies
 * privacy settings from localParams and then calls initialize. The SDK's answer is passed to
 * sendResult, keyed by the app id.
 */
package com.tradplus.ads.beesads;

import android.content.Context;
import android.util.Log;

import com.beesads.sdk.BeesPrivacySettings;
import com.beesads.sdk.BeesSdk;
import com.beesads.sdk.listener.OnSdkInitializationListener;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

import org.wgt.ads.common.error.AdsError;

public class BeesadsInitManager extends TPInitMediation {
    private static final String TAG = "BeesadsInitManager";
    private static BeesadsInitManager sInstance;

    private String appId;
    private String name;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static BeesadsInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new BeesadsInitManager();
        }
        return sInstance;
    }


    @Override
    public void initSDK(final Context context, Map<String, Object> localParams, Map<String, String> serverExtras, InitCallback initCallback) {
        // Missing server settings fail right away instead of initializing with a null app id.
        if (serverExtras != null && serverExtras.size() > 0) {
            appId = serverExtras.get("appId");
            name = serverExtras.get(BeesadsConstant.NAME);
        } else {
            initCallback.onFailed("", "tpParams.size() <= 0");
            return;
        }

        if (isInited(appId)) {
            initCallback.onSuccess();
            return;
        }

        if (hasInit(appId, initCallback)) {
            return;
        }

        //suport GDPR
        suportGDPR(context, localParams);


        // Privacy values are set before initialize so they are in place from the start. initKey
        // holds this call's app id for the callbacks, because a later initSDK call can overwrite
        // the appId field before the SDK answers.
        final String initKey = appId;
        BeesSdk beesSdk = BeesSdk.getInstance(context, appId);
        beesSdk.initialize(new OnSdkInitializationListener() {
            @Override
            public void onInitializeSuccess() {
                sendResult(initKey, true);
            }

            @Override
            public void onInitializeFailed(AdsError sdkError) {
                // A null error still reports failure, with an empty code and message.
                if (sdkError == null) {
                    sendResult(initKey, false, "", "");
                } else {
                    sendResult(initKey, false, sdkError.getErrorCode() + "", sdkError.getErrorMessage());
                }
            }
        });
    }

    public void suportGDPR(Context context, Map<String, Object> localParams) {
        Boolean consent = updateUserConsent(localParams);
        if (consent != null) {
            BeesPrivacySettings.setHasUserConsent(context, consent);
        }

        // Each privacy key is applied only when present. The SDK takes the inverse flag: CCPA true
        // gives setDoNotSell(false), and CCPA false gives setDoNotSell(true).
        if (localParams.containsKey("CCPA")) {
            boolean ccpa = (Boolean) localParams.get("CCPA");
            Log.i("privacylaws", "ccpa: " + ccpa);
            BeesPrivacySettings.setDoNotSell(context, !ccpa);
        }

        if (localParams.containsKey("COPPA")) {
            boolean coppa = (Boolean) localParams.get("COPPA");
            Log.i("privacylaws", "coppa: " + coppa);
            BeesPrivacySettings.setIsAgeRestrictedUser(context, coppa);
        }

        if (localParams.containsKey(BeesadsConstant.MAX_AD_CONTENT_RATING)) {
            String maxAdContentRating = (String) localParams.get(BeesadsConstant.MAX_AD_CONTENT_RATING);
            Log.i("privacylaws", "maxAdContentRating: " + maxAdContentRating);
            BeesPrivacySettings.setMaxAdContentRating(context, maxAdContentRating);
        }

    }

    @Override
    public String getNetworkVersionCode() {
        return "2.0.5";
    }

    @Override
    public String getNetworkVersionName() {
        // Returns the network name from the last initSDK call that had server settings.
        return name;
    }
}
