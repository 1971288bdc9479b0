/*
 * Sets up the Algorix ad SDK (AlxAdSDK) for TradPlus mediation through one shared instance.
 * initSDK copies appId, token, sid and name from the server map into fields and joins appId, token
 * and sid into an init key. The inherited isInited, hasInit and sendResult use that key to answer
 * the callback at once or to report the outcome. Privacy flags from the extra map go to the SDK
 * before its init call.
 */
package com.tradplus.ads.algorix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alxad.api.AlxAdSDK;
import com.alxad.api.AlxSdkInitCallback;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.common.SPCacheUtil;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

public class AlgorixInitManager extends TPInitMediation {

    private final static String TAG = "Algorix";

    /**
     * These fields persist across calls, so a key missing from a later server map keeps the value
     * from an earlier call.
     */
    private String mAppId;
    private String mAppToken;
    private String mAppSid;
    private String mName;
    private static AlgorixInitManager sInstance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AlgorixInitManager getInstance() {

        if (sInstance == null) {
            sInstance = new AlgorixInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> mExtraInfo, Map<String, String> serviceExtraInfo, TPInitMediation.InitCallback callback) {
        if (serviceExtraInfo != null && serviceExtraInfo.size() > 0) {
            if (serviceExtraInfo.containsKey("appId")) {
               mAppId = serviceExtraInfo.get("appId");
            }

            if (serviceExtraInfo.containsKey("token")) {
                mAppToken = serviceExtraInfo.get("token");
            }
            if (serviceExtraInfo.containsKey("sid")) {
                mAppSid = serviceExtraInfo.get("sid");
            }
            if (serviceExtraInfo.containsKey("name")) {
                mName = serviceExtraInfo.get("name");
            }
        }


        // The key is plain concatenation: appId "a", token "t" and sid "s" give "ats", and an
        // unset field adds the text "null".
        if (isInited(mAppId+mAppToken+mAppSid)) {
            callback.onSuccess();
            return;
        }
        if (hasInit(mAppId+mAppToken+mAppSid,callback)) {
            return;
        }

        // If the SDK was already initialized elsewhere, success is reported under the current key
        // without calling init again.
        if (AlxAdSDK.isSDKInit()) {
            sendResult(mAppId+mAppToken+mAppSid,true);
            return;
        }
        // Consent and age settings are applied before init so the SDK has them from its first
        // request.
        suportGDPR(context,mExtraInfo);
        AlxAdSDK.setDebug(TestDeviceUtil.getInstance().isNeedTestDevice());
        // Captured in a final local so the callback reports under this call's key even if the
        // fields change before it fires.
        final String initKey = mAppId + mAppToken + mAppSid;
        try {
            AlxAdSDK.init(context, mAppToken, mAppSid, mAppId, new AlxSdkInitCallback() {
                @Override
                public void onInit(boolean isSuccess, String msg) {
                    if (isSuccess) {
                        sendResult(initKey, true);
                    } else {
                        sendResult(initKey, false,"",msg);
                    }
                }
            });
        } catch (Throwable e) {
            // Any exception or error thrown by init is reported as a failure carrying its message.
            sendResult(initKey, false,"",e.getMessage());
        }
    }


    /**
     * Returns true, meaning use the map's consent, when no IAB TCF string is stored, the context
     * is null or the read throws.
     */
    private boolean checkGoogleUMP() {
        try {
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context == null) {
                return true;
            }
            String value = SPCacheUtil.getString(context, getDefaultSPName(context), "IABTCF_TCString", "");
            Log.i("privacylaws", "Algorix TCString: " + value);
            if (TextUtils.isEmpty(value)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {

        }
        return true;
    }

    public void suportGDPR(Context context, Map<String, Object> mSDKExtraInfo){
        if (mSDKExtraInfo != null && mSDKExtraInfo.size() > 0) {
            // Explicit consent is passed only when no consent string from a consent platform is
            // stored.
            if (checkGoogleUMP()) {
                Boolean consent = updateUserConsent(mSDKExtraInfo);
                if (consent != null) {
                    AlxAdSDK.setSubjectToGDPR(true);
                    AlxAdSDK.setUserConsent(consent ? "1" : "0");
                }
            }
            if (mSDKExtraInfo.containsKey("CCPA")) {
                boolean ccpa = (boolean) mSDKExtraInfo.get("CCPA");
                Log.i("privacylaws", "ccpa: " + ccpa);
                // CCPA true sends "1YYY" and false sends "1YNN".
                AlxAdSDK.subjectToUSPrivacy(ccpa ? "1YYY" : "1YNN");
            }

            if (mSDKExtraInfo.containsKey("COPPA")) {
                boolean isAgeRestrictedUser = (boolean) mSDKExtraInfo.get("COPPA");
                Log.i("privacylaws", "coppa: " + isAgeRestrictedUser);
                AlxAdSDK.setBelowConsentAge(isAgeRestrictedUser);
            }

            // COPPA and gdpr_child both call setBelowConsentAge, and gdpr_child is applied second
            // when both are present.
            if (mSDKExtraInfo.containsKey("gdpr_child")) {
                boolean bGdprChild = (boolean) mSDKExtraInfo.get("gdpr_child");
                Log.i("privacylaws", "gdpr-child: " + bGdprChild);
                AlxAdSDK.setBelowConsentAge(bGdprChild);
            }
        }
    }

    @Override
    public String getNetworkVersionCode() {
        return AlxAdSDK.getNetWorkVersion();
    }

    @Override
    public String getNetworkVersionName() {
        // A non-empty name from the server map replaces the SDK's own network name.
        if(TextUtils.isEmpty(mName)){
            return AlxAdSDK.getNetWorkName();
        }

        return mName;
    }
    public String getDefaultSPName(Context context) {
        // For package "com.example.app" this gives "com.example.app_preferences".
        return context.getPackageName() + "_preferences";
    }
}
