/*
 * Initializes the MoPub SDK once per custom key and applies GDPR consent before it starts. initSDK
 * gets the key from RequestUtils and reports success at once if that key is already initialized.
 * When hasInit reports true it returns without starting anything. Otherwise it calls suportGDPR,
 * then MoPub.initializeSdk, and reports the result through sendResult when MoPub's listener fires.
 */
package com.tradplus.ads.mopub;

import android.content.Context;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.pushcenter.utils.RequestUtils;

import java.util.Map;

public class MopubInitManager extends TPInitMediation {

    /**
     * Lazily created singleton; the synchronized getInstance makes concurrent callers share one
     * manager.
     */
    private static MopubInitManager sInstance;
    private final static String TAG = "Mopub";

    public static synchronized MopubInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new MopubInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> map, Map<String, String> mInitConfig, final InitCallback callback) {
        String placementId = "";

        final String customAs =  RequestUtils.getInstance().getCustomAs("3");
        // A null or empty config leaves the placement id at its default.
        if (mInitConfig != null && mInitConfig.size() > 0) {
            placementId = mInitConfig.get("placementId");
        }
        if (isInited(customAs)) {
            callback.onSuccess();
            return;
        }
        // When hasInit reports true, return without making a second initializeSdk call.
        if (hasInit(customAs, callback)) {
            return;
        }
        // Runs before initializeSdk, so consent is already set when MoPub starts.
        suportGDPR(context, map);
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(placementId).build();
        Log.d("InitNetworkSDK", "initSDK: placement :" + placementId);
        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Log.i(TAG, "onInitializationFinished: ");
                sendResult(customAs, true);
            }
        });
    }

    public void suportGDPR(Context context, Map<String, Object> mAllDataMap) {
        if (mAllDataMap != null && mAllDataMap.size() > 0) {
            // Both keys must be present; gdpr_consent must hold an Integer and isue a Boolean, or
            // the casts throw.
            if (mAllDataMap.containsKey("gdpr_consent") && mAllDataMap.containsKey("isue")) {
                boolean need_set_gdpr = false;
                int consent = (Integer) mAllDataMap.get("gdpr_consent");
                // Only 0 grants consent; any other value, such as 1, revokes it. isue is only
                // logged and does not affect the choice.
                if (consent == 0){
                    need_set_gdpr = true;
                }
                boolean isEu = (boolean) mAllDataMap.get("isue");
                Log.i("gdpr", "suportGDPR: "+need_set_gdpr + ":"+"isUe:"+isEu);
                PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
                if (mPersonalInfoManager != null) {
                    if(need_set_gdpr){
                        mPersonalInfoManager.grantConsent();
                    }else {
                        mPersonalInfoManager.revokeConsent();
                    }
                }
            }
        }

    }
}
