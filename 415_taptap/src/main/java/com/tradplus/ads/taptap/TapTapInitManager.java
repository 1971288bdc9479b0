/*
 * Initializes the Tap ad SDK for the adapters through one lazily created, shared instance. initSDK
 * first validates appId, AppKey, appName and channelName from serverParams. It then uses the base
 * class's isInited, hasInit and sendResult with appId followed by AppKey as the key, so a repeated
 * call for a pair that is already initialized just calls onSuccess. Optional client id, oaid,
 * privacy, personalization and shake settings from the param maps go into a TapAdConfig before
 * TapAdSdk.init runs. The testMode flag is read by the banner adapter when it checks bids, and one
 * custom controller is kept across calls.
 */
package com.tradplus.ads.taptap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdSdk;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TapTapInitManager extends TPInitMediation {
    private static TapTapInitManager sInstance;

    private static final String TAG = "TapTap";

    /**
     * Overwritten by every initSDK call; since the instance is shared, these fields hold the
     * values of the latest call.
     */
    private long mAppId;
    private String mAppKey;
    private String mAppName;
    private String mAppChannel;
    private String mName;

    private boolean testMode;

    /**
     * Built on the first initSDK unless setTTCustomController supplied one earlier, then reused.
     */
    private TapAdCustomController tapAdCustomController;

    public void setTestMode (boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode () {
        return testMode;
    }


    public static synchronized TapTapInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new TapTapInitManager();
        }
        return sInstance;
    }

    /**
     * serverParams must be non-null. mName is read before the appId check, so it updates even when
     * validation fails, and a non-numeric appId makes Long.parseLong throw NumberFormatException.
     */
    private boolean availableParams(Map<String, String> serverParams) {
        String appId = serverParams.get("appId");
        mName = serverParams.get(TapTapConstant.NAME);
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        mAppKey = serverParams.get("AppKey");
        mAppName = serverParams.get("appName");
        mAppChannel = serverParams.get("channelName");
        mAppId = Long.parseLong(appId);
        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppName) && !TextUtils.isEmpty(mAppChannel);
    }

    @Override
    public String getNetworkVersionCode() {
        return BuildConfig.NETWORK_VERSION;
    }

    @Override
    public String getNetworkVersionName() {
        return TextUtils.isEmpty(mName) ? TapTapConstant.TAPTAP : mName;
    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> localParams) {

    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> serverParams, InitCallback mListener) {
        if (!availableParams(serverParams)) {
            mListener.onFailed("", "available Params is null");
            return;
        }

        // The key is the long appId concatenated with AppKey; for example, 1001 and "abc" give
        // "1001abc".
        if (isInited(mAppId + mAppKey)) {
            mListener.onSuccess();
            return;
        }

        // When hasInit returns true, initSDK returns without calling the listener itself.
        if (hasInit(mAppId + mAppKey, mListener)) {
            return;
        }

        TapAdConfig.Builder builder = new TapAdConfig.Builder();
        builder.withMediaId(mAppId);
        builder.withMediaName(mAppName);
        builder.withMediaKey(mAppKey);
        // The media version and aggregation channel are fixed values, not taken from the params.
        builder.withMediaVersion("1");
        builder.withGameChannel(mAppChannel);
        builder.withAggregationChannel("tradplus");

        // 设置 Tap clientId（非必填项）
        String tapClientId = null;
        // The server value wins; a non-String local value makes the cast throw, which is caught
        // and leaves the client id unset.
        if (serverParams.containsKey(TapTapConstant.TAPClIENTID)) {
            tapClientId = serverParams.get(TapTapConstant.TAPClIENTID);
        } else {
            if (localParams.containsKey(TapTapConstant.TAP_ClIENTID)) {
                try {
                    tapClientId = (String) localParams.get(TapTapConstant.TAP_ClIENTID);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(tapClientId)) {
            builder.withTapClientId(tapClientId);
            Log.i(TAG, "tapClientId: " + tapClientId);
        }

        // 设置oaid（非必填项）
        String tapOaid = null;
        String oaid = null;
        // tap_oaid is preferred over oaid, and either value must be a String; an empty value
        // leaves tapOaid null.
        if (localParams.containsKey(TapTapConstant.TAP_OAID)) {
            oaid = (String) localParams.get(TapTapConstant.TAP_OAID);
        } else if (localParams.containsKey(TapTapConstant.OAID)) {
            oaid = (String) localParams.get(TapTapConstant.OAID);
        }
        if (!TextUtils.isEmpty(oaid)) {
            tapOaid = oaid;
        }
        Log.i(TAG, "tapOaid: " + tapOaid);

        builder.enableDebug(TestDeviceUtil.getInstance().isNeedTestDevice());

        // 是否同意隐私政策，默认为 true
        boolean privacyUserAgree = true;
        // Must be a Boolean when present; when it is absent, consent is assumed.
        if (localParams.containsKey(TapTapConstant.PRIVACY_USERAGREE)) {
            privacyUserAgree = (boolean) localParams.get(TapTapConstant.PRIVACY_USERAGREE);
        }
        Log.i(TAG, "tapAdCustomController == null ? " + (tapAdCustomController == null) + "，privacyUserAgree :" + privacyUserAgree);
        // Built only when none exists, so the privacy flag, oaid and localParams of later calls do
        // not reach an existing controller.
        if (tapAdCustomController == null) {
            tapAdCustomController = new UserDataCustomController(privacyUserAgree, tapOaid, localParams);
        }
        builder.withCustomController(tapAdCustomController);

        boolean enableOaidStrictMode = true;
        if (localParams.containsKey(TapTapConstant.ENABLE_OAIDMODE)) {
            Object value = localParams.get(TapTapConstant.ENABLE_OAIDMODE);
            if (value instanceof Boolean) {
                enableOaidStrictMode = ((boolean) value);
            }
        }
        boolean openPersonalizedAd = true;
        // Personalization data is set only when open_personalized is present. Example: false with
        // strict mode left at its default gives
        // [{"name":"personal_ads_type","value":"0"},{"name":"enable_oaid_strict_mode","value":1}].
        if (localParams.containsKey(TapTapConstant.OPEN_PERSIONALIZEDAD)) {
            openPersonalizedAd = ((boolean) localParams.get(TapTapConstant.OPEN_PERSIONALIZEDAD));
            builder.withData(getData(openPersonalizedAd, enableOaidStrictMode));
        }

        if (localParams.containsKey(TapTapConstant.SHAKABLE)) {
            Object shakable = localParams.get(TapTapConstant.SHAKABLE);
            // shakeEnabled is called only for a Boolean value.
            if (shakable instanceof Boolean) {
                boolean isShakable = (boolean) shakable;
                builder.shakeEnabled(isShakable);
                Log.i(TAG, "是否关闭摇一摇: " + isShakable);
            }
        }

        Log.i("PersonalizeEnable", TAG + " openPersonalizedAd 个性化开关: " + openPersonalizedAd);
        // Success is reported right after TapAdSdk.init returns, and nothing from it is checked.
        TapAdSdk.init(context, builder.build());
        Log.i(TAG, "onInitialized: ");
        sendResult(mAppId + mAppKey, true);
    }

    /**
     * Returns an empty string if building the JSON throws.
     */
    private String getData(boolean openPersonalizedAd, boolean enableOaidStrictMode) {
        try {
            JSONArray infoArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");

            jsonObject.put("value", openPersonalizedAd ? "1" : "0");
            infoArray.put(jsonObject);

            if (enableOaidStrictMode) {
                JSONObject strictObject = new JSONObject();
                strictObject.put("name", "enable_oaid_strict_mode");
                strictObject.put("value", 1);
                infoArray.put(strictObject);
            }
            return infoArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes effect only for an initialization that runs afterwards, since initSDK reads the field
     * when it builds the config.
     */
    public void setTTCustomController(TapAdCustomController TTCustomController) {
        this.tapAdCustomController = TTCustomController;
    }
}
