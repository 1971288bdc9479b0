/*
 * Initializes the Tanx SDK once per appId and appKey pair for the ad adapters, as a process-wide
 * singleton. initSDK checks the server parameters, then consults the inherited helpers isInited,
 * hasInit and sendResult, all keyed by the concatenated id and key. Only when none of them ends
 * the call does it build a TanxConfig and call TanxSdk.init. Privacy switches come first from a
 * registered CustomController, otherwise from local parameters; an explicit OAID or IMEI in the
 * local parameters is then added on top.
 */
package com.tradplus.ads.tanx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alimm.tanx.core.SdkConstant;
import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.ui.TanxSdk;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.PrivacyDataInfo;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

public class TaxInitManager extends TPInitMediation {

    private static final String TAG = "TaxInitManager";
    private String mAppId, mAppKey;
    private static TaxInitManager sInstance;
    private String name;
    private CustomController mCustomController;

    public synchronized static TaxInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaxInitManager();
        }
        return sInstance;
    }

    /**
     * Stores both values in the singleton's fields as a side effect, so every later step of
     * initSDK reads the ids from this call; an empty or absent value of either key makes the whole
     * init fail.
     */
    private boolean availableParams(Map<String, String> serviceParam) {
        mAppId = serviceParam.get("appId");
        mAppKey = serviceParam.get("AppKey");
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey);
    }

    /**
     * A registered controller takes precedence; the local-parameter controller is used only when
     * no controller is set and the privacy device-info flag is on. If neither applies, the
     * builder's OAID and IMEI switches are left at their defaults.
     */
    private void setTanxCustomController(CustomController customController, Map<String, Object> localParams, TanxConfig.Builder config){
        if(customController != null){
            boolean permissionOAID = customController.getPermissionOAID();
            boolean permissionReadDeviceID = customController.getPermissionReadDeviceID();
            config.oaidSwitch(permissionOAID);
            config.imeiSwitch(permissionReadDeviceID);
        }else if (localParams != null && PrivacyDataInfo.getInstance().isPrivacyDeviceInfo()){
            TanxCustomController tanxCustomController = new TanxCustomController(localParams);
            config.oaidSwitch(tanxCustomController.getPermissionOAID());
            config.imeiSwitch(tanxCustomController.getPermissionReadDeviceID());
        }
    }

    /**
     * Only affects later initSDK calls that reach the config-building step; an SDK already
     * initialized keeps its switches.
     */
    public void setCustomController(CustomController mPlatformCustomController) {
        mCustomController = mPlatformCustomController;
    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> localParams) {

    }

    @Override
    public void initSDK(final Context context, Map<String, Object> localParams, Map<String, String> serverParams, InitCallback listener) {
        if (!availableParams(serverParams)) {
            listener.onFailed("", "Empty AppId @初始化sdk所需参数为null");
            return;
        }

        if(serverParams != null && serverParams.size() > 0){
            name = serverParams.get("name");
        }

        // The key is the plain concatenation, e.g. appId "a1" with appKey "b2" gives "a1b2".
        if (isInited(mAppId + mAppKey)) {
            listener.onSuccess();
            return;
        }

        if (hasInit(mAppId + mAppKey, listener)) return;

        // The core SDK may already be running without this manager's bookkeeping; in that case the
        // pending key is reported as succeeded instead of calling init again.
        if(TanxCoreSdk.checkSdkInit()){
            sendResult(mAppId + mAppKey, true);
            return;
        }

        Application mApp = null;
        // TanxSdk.init needs an Application; for a non-Activity context the application context is
        // cast, and a failed cast is reported as an init failure for this key.
        if (context instanceof Activity) {
            mApp = ((Activity) context).getApplication();
        } else {
            try {
                mApp = (Application) context.getApplicationContext();
            } catch (Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "Unable to initialize Tanx, error obtaining application context.");
                sendResult(mAppId + mAppKey, false, "", e.getLocalizedMessage());
                return;
            }
        }

        final TanxConfig.Builder builder = new TanxConfig.Builder();
        builder.appId(mAppId);
        builder.appKey(mAppKey);

        setTanxCustomController(mCustomController, localParams, builder);
        if (localParams != null) {
            if (localParams.containsKey("tanx_oaid") && !TextUtils.isEmpty((String) localParams.get("tanx_oaid"))) {
                String oaid = (String) localParams.get("tanx_oaid");
                builder.oaid(oaid);
                Log.i(TAG, "tanxOaid: " + oaid);
            }

            if (localParams.containsKey("tanx_imei") && !TextUtils.isEmpty((String) localParams.get("tanx_imei"))) {
                String imei = (String) localParams.get("tanx_imei");
                builder.imei(imei);
                Log.i(TAG, "imei: " + imei);
            }
        }

        Boolean needTestDevice = TestDeviceUtil.getInstance().isNeedTestDevice();
        builder.debug(needTestDevice);
        // Captured now because the fields can be overwritten by a later initSDK call before the
        // asynchronous callback fires.
        final String initKey = mAppId + mAppKey;
        TanxSdk.init(mApp, builder.build(), new TanxInitListener() {
            @Override
            public void succ() {
                Log.i(TAG, "succ: ");
                sendResult(initKey, true);
            }

            @Override
            public void error(int i, String s) {
                sendResult(initKey, false, i+"", s);
            }
        });
    }

    @Override
    public String getNetworkVersionCode() {
        return SdkConstant.getSdkVersion();
    }

    @Override
    public String getNetworkVersionName() {
        // Holds the "name" server parameter from the last initSDK call that supplied one, and is
        // null before that.
        return name;
    }
}
