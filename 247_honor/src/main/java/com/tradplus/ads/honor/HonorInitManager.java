/*
 * Initializes the Honor ad SDK for all Honor adapters, keyed by the app id joined with the app
 * key. initSDK reads the credentials and returns early when the base class reports the key as
 * initialized or already being handled. Otherwise it builds an HnAdConfig with the privacy
 * controller and an optional WeChat app id, runs the SDK init and reports success.
 */
package com.tradplus.ads.honor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

public class HonorInitManager extends TPInitMediation {

    /**
     * Lazily created singleton shared by the banner and interstitial adapters, so test mode and
     * the controller apply process-wide.
     */
    private static HonorInitManager sInstance;
    private static final String TAG = "Honor";
    /**
     * A controller set here before the first init is used as it is. Otherwise one is built from
     * local params and kept for later calls.
     */
    private HnCustomController customController;
    private boolean testMode;
    private String mAppId,mAppKey,mName;

    public static synchronized HonorInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new HonorInitManager();
        }
        return sInstance;
    }

    public void setCustomController(HnCustomController customController){
        this.customController = customController;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> localParams, Map<String, String> serverParams, final InitCallback mInitCallback) {

        if (serverParams != null && serverParams.size() > 0) {
            mAppId = serverParams.get("appId");
            mAppKey = serverParams.get("AppKey");
            // Fails only when both values are empty; either one alone is enough to go on. With no
            // server params, the values from an earlier call are reused.
            if (TextUtils.isEmpty(mAppId) && TextUtils.isEmpty(mAppKey)) {
                mInitCallback.onFailed("","AppId and AppKey is null");
                return;
            }

            if (serverParams.containsKey("name")) {
                mName = serverParams.get("name");
            }
        }

        // The key is plain concatenation: appId "12" and key "ab" give "12ab".
        if (isInited(mAppId + mAppKey)) {
            mInitCallback.onSuccess();
            return;
        }

        if (hasInit(mAppId + mAppKey, mInitCallback)) {
            return;
        }

        // If the SDK was already initialized elsewhere, success is reported for this key without a
        // second init.
        if (HnAds.get().isInitialized()) {
            sendResult(mAppId + mAppKey, true);
            return;
        }

        // Personalization defaults to on. When the privacy key is present, its value must be a
        // Boolean.
        boolean open_personalized = true;
        if (localParams != null && localParams.size() > 0) {
            if (localParams.containsKey(HonorConstant.PRIVACY_USERAGREE)) {
                open_personalized = (Boolean) localParams.get(HonorConstant.PRIVACY_USERAGREE);
            }
        }

        if(customController == null){
            customController = new UserDataCustomController(open_personalized,localParams);
        }

        String wxAppId = GlobalTradPlus.getInstance().getWxAppId();
        HnAdConfig.Builder builder = new HnAdConfig.Builder();
        builder.setAppId(mAppId);
        builder.setAppKey(mAppKey);
        builder.setSupportMultiProcess(false);
        if(!TextUtils.isEmpty(wxAppId)){
            Log.i("WxAppID","wxAppId: "+wxAppId);
            builder.setWxOpenAppId(wxAppId);
        }
        builder.setCustomController(customController);

        HnAds.get().init(context, builder.build());
        sendResult(mAppId + mAppKey, true);
    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> localParams) {
    }

    @Override
    public String getNetworkVersionCode() {
        return HnAds.get().getAdManager().getSDKVersion();
    }

    @Override
    public String getNetworkVersionName() {
        return mName;
    }
}
