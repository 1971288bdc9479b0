/*
 * Keeps one shared instance that starts the network SDK for a given app id and reports the outcome
 * through TPInitMediation. initSDK records the app id and name, succeeds at once when isInited
 * confirms that id, and leaves the callback to hasInit when it reports an init already under way.
 * Otherwise it builds InitParams from privacy flags in the local extras and starts the SDK. The
 * result goes to sendResult under the app id captured when the call was made.
 */
package com.tradplus.ads.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.MobCustomController;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.Map;

public class OppoInitManager extends TPInitMediation {
    private MobCustomController mMobCustomController;
    private String mName;
    private static OppoInitManager sInstance;
    private static final String TAG = "Oppo";
    private String mAppId;

    /**
     * Synchronized, so that concurrent first calls still create only one instance.
     */
    public static synchronized OppoInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new OppoInitManager();
        }

        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localExtra, Map<String, String> serverExtra, InitCallback initCallback) {
        if (serverExtra != null && serverExtra.size() > 0) {
            // Overwritten on every call with a non-empty map, and becomes null if "appId" is
            // absent.
            mAppId = serverExtra.get("appId");

            if (serverExtra.containsKey(OppoConstant.NAME)) {
                mName = serverExtra.get(OppoConstant.NAME);
            }
        }

        if (isInited(mAppId)) {
            initCallback.onSuccess();
            return;
        }

        if (hasInit(mAppId, initCallback)) {
            return;
        }

        // Both privacy flags default to true when missing. A value that is present is cast to
        // boolean, so it must be stored as a Boolean.
        boolean userAgree = true;
        if (localExtra != null && localExtra.size() > 0) {
            if (localExtra.containsKey(OppoConstant.PRIVACY_USERAGREE)) {
                userAgree = (boolean) localExtra.get(OppoConstant.PRIVACY_USERAGREE);
            }

        }

        boolean openPersonalAd = true;
        if (localExtra != null && localExtra.size() > 0) {
            if (localExtra.containsKey(OppoConstant.OPEN_PERSIONALIZEDAD)) {
                openPersonalAd = (boolean) localExtra.get(OppoConstant.OPEN_PERSIONALIZEDAD);
            }

        }

        // Built only when no controller exists yet, so the userAgree and localExtra of later calls
        // do not replace one that is already set.
        if (mMobCustomController == null) {
            mMobCustomController = new UserDataCustomController(userAgree, localExtra);
        }
        InitParams initParams = new InitParams.Builder()
                .setDebug(TestDeviceUtil.getInstance().isNeedTestDevice())
                .setAppOUIDStatus(openPersonalAd)
                .setMobCustomController(mMobCustomController)
                .build();

        // The key is captured here so the SDK callback reports under this call's app id even if a
        // later call changes mAppId.
        final String initKey = mAppId;
        MobAdManager.getInstance().init(context, mAppId, initParams, new IInitListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "init suceess: ");
                sendResult(initKey, true);
            }

            @Override
            public void onFailed(final String msg) {
                Log.i(TAG, "failed: ");
                sendResult(initKey, false, "", msg);
            }
        });
    }

    /**
     * A controller set here is used by the next initSDK call that reaches the InitParams builder,
     * and stops initSDK from building its own.
     */
    public void setMobCustomController(MobCustomController mCustomController) {
        this.mMobCustomController = mCustomController;
    }


    @Override
    public void suportGDPR(Context context, Map<String, Object> map) {

    }


    @Override
    public String getNetworkVersionCode() {
        return MobAdManager.getInstance().getSdkVerName();
    }


    @Override
    public String getNetworkVersionName() {
        return mName;
    }


}
