/*
 * Initializes the network SDK once per app id and key pair, through a lazily created singleton
 * that every shown ad adapter uses. initSDK validates the app credentials from tpParams. It
 * returns early when the base class reports that pair as already initialized or in progress;
 * otherwise it builds a TapAdConfig and calls TapAdSdk.init. The credential fields are overwritten
 * on every call, so they hold the values from the most recent one. A custom controller set
 * beforehand replaces the default one built from the privacy consent flag.
 */
package com.tradplus.ads.taptap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdSdk;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

public class TapTapInitManager extends TPInitMediation {
    private long mAppId;
    private String mAppKey;
    private String mAppName;
    private String mAppChannel;

    private static TapTapInitManager sInstance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized TapTapInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new TapTapInitManager();
        }
        return sInstance;
    }

    private static final String TAG = "TapTapInitManager";

    private TapAdCustomController tapAdCustomController;

    /**
     * Returns false at once when appId is empty, before touching any field. Otherwise all four
     * fields are assigned even if a later check fails, and Long.parseLong throws
     * NumberFormatException when appId is not a decimal number. Example: appId "1001" with an
     * empty appName sets mAppId to 1001 but returns false.
     */
    private boolean availableParams(Map<String, String> map) {
        String appId = map.get("appId");
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        mAppKey = map.get("AppKey");
        mAppName = map.get("appName");
        mAppChannel = map.get("channelName");
        mAppId = Long.parseLong(appId);
        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppName) && !TextUtils.isEmpty(mAppChannel);
    }

    @Override
    public void initSDK(Context context, Map<String, Object> userParams, Map<String, String> tpParams, final InitCallback initCallback) {
        // Missing credentials fail the callback directly instead of attempting init.
        if (!availableParams(tpParams)) {
            sendResult(TAG, false, "", "Empty AppId @初始化sdk所需参数为null");
            initCallback.onFailed("", "Empty AppId @初始化sdk所需参数为null");
            return;
        }

        // The key joins the long app id and the key string, so 1001 and "k9" give "1001k9". If
        // hasInit reports true, the callback was handed to it and is not called here.
        if (isInited(mAppId + mAppKey)) {
            initCallback.onSuccess();
            return;
        } else if (hasInit(mAppId + mAppKey, initCallback)) {
            return;
        }

        final TapAdConfig.Builder builder = new TapAdConfig.Builder();
        builder.withMediaId(mAppId);
        builder.withMediaName(mAppName);
        builder.withMediaKey(mAppKey);
        builder.withMediaVersion("1");
        builder.withGameChannel(mAppChannel);

        // A client id that is not a String throws ClassCastException, which is caught and printed,
        // and init goes ahead without it.
        if (userParams.containsKey(TapTapConstant.TAP_ClIENTID)) {
            try {
                String clientId = (String) userParams.get(TapTapConstant.TAP_ClIENTID);
                builder.withTapClientId(clientId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        builder.enableDebug(TestDeviceUtil.getInstance().isNeedTestDevice());
        boolean privacyUserAgree = GlobalTradPlus.getInstance().isPrivacyUserAgree();
        Log.i(TAG, "tapAdCustomController == null ? " + (tapAdCustomController == null) + "，privacyUserAgree :" + privacyUserAgree);
        // The consent flag matters only when no controller was set through setTTCustomController;
        // a controller that was set is used as it is.
        TapAdCustomController TTCustomController = tapAdCustomController == null ? new UserDataCustomController(privacyUserAgree) : getCustomController();

        builder.withCustomController(TTCustomController);

        TapAdSdk.init(context, builder.build());
        Log.i(TAG, "onInitialized: ");
        // Success is reported as soon as TapAdSdk.init returns. initCallback is not called
        // directly on this path; the result is sent under the same key that hasInit received.
        sendResult(mAppId + mAppKey, true);


    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> userParams) {

    }

    @Override
    public String getNetworkVersionCode() {
        return "3.16.3.11";
    }

    @Override
    public String getNetworkVersionName() {
        return "TapTap";
    }

    public TapAdCustomController getCustomController() {
        return tapAdCustomController;
    }

    /**
     * Must run before the first init for a given key to take effect, because later initSDK calls
     * return before the controller is read.
     */
    public void setTTCustomController(TapAdCustomController TTCustomController) {
        this.tapAdCustomController = TTCustomController;
    }
}
