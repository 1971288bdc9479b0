/*
 * Keeps one process-wide manager that configures the Amazon SDK and applies privacy settings to
 * bid requests. initSDK records the app id and display name from the server params, skips the work
 * when the base class reports that app id as initialised or in progress, and otherwise registers
 * the SDK with an Activity and reports the outcome through sendResult. suportGDPR tags or vetoes a
 * DTBAdRequest according to CCPA and LGPD values in the local params.
 */
package com.tradplus.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.MRAIDPolicy;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

public class AmazonInitManager extends TPInitMediation {

    private static final String TAG = "Amazon";
    /**
     * Created lazily under the class lock and shared by every caller of getInstance.
     */
    private static AmazonInitManager sInstance;
    private String mAppId;
    private String name;

    public static synchronized AmazonInitManager getInstance() {
        if (null == sInstance) {
            sInstance = new AmazonInitManager();
        }
        return sInstance;
    }


    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> serverParams, InitCallback callback) {
        // Null or empty server params keep the app id and name from the previous call.
        if (serverParams != null && serverParams.size() > 0) {
            mAppId = serverParams.get("appId");
            name = serverParams.get(AmazonConstant.NAME);
        }
        // If this app id is already initialised, the call succeeds at once. When hasInit returns
        // true, the call ends here without calling the callback directly.
        if (isInited(mAppId)) {
            callback.onSuccess();
            return;
        }
        if (hasInit(mAppId, callback)) {
            return;
        }
        Log.i(TAG, "initSDK: mAppId："+mAppId);
        // Registration needs an Activity, so any other context is reported as a failed init for
        // this app id.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            AdRegistration.getInstance(mAppId, activity);
            // One test-device flag switches both SDK logging and SDK test mode.
            final boolean test = TestDeviceUtil.getInstance().isNeedTestDevice();
            AdRegistration.enableLogging(test);
            AdRegistration.enableTesting(test);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.OTHER));
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            sendResult(mAppId, true);
        }else {
            sendResult(mAppId, false,"","Context is not Activity");
        }
    }

    public void suportGDPR(Context context, Map<String, Object> localParams) {


    }

    public DTBAdRequest suportGDPR(Map<String, Object> localParams, DTBAdRequest loader) {
        if (localParams != null && localParams.size() > 0) {
            // The CCPA value must be a Boolean and the LGPD value an Integer, or the casts throw.
            // True maps to 1YNN and false to 1NYY in the aps_privacy target.
            if (localParams.containsKey("CCPA")) {
                boolean isCCPA = (boolean) localParams.get("CCPA");
                loader.putCustomTarget("aps_privacy", isCCPA ? "1YNN" : "1NYY");
            }
            if (localParams.containsKey("LGPD")) {
                int lgpdConsent = (int) localParams.get("LGPD");
                // Only the value 1 counts as rejection, and the null return tells the caller to
                // abandon the request.
                boolean isREJECT = (lgpdConsent == 1);
                Log.i("privacylaws", "lgpd is reject: " + isREJECT);
                if (isREJECT) {
                    return null;
                }
            }
        }
        return loader;
    }

    @Override
    public String getNetworkVersionCode() {
        return AdRegistration.getVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return TextUtils.isEmpty(name) ? "Amazon" : name;
    }

    @Override
    public String getDefaultSPName(final Context context) {
        // Package name plus "_preferences" is the name Android gives an app's default shared
        // preferences file.
        return context.getPackageName() + "_preferences";
    }



}
