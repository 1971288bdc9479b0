/*
 * Derives the Tanx device-id permission answers from user extra data and the global privacy
 * setting, and each getter returns the flag stored by the constructor.
 */
package com.tradplus.ads.tanx;

import android.util.Log;

import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.Map;

public class TanxCustomController extends CustomController {

    private static final String TAG = "PrivacyDataInfo";

    /**
     * Both flags start true and stay true unless the map is non-null, PrivacyDataInfo allows
     * device info and the matching key is present; the getters return them unchanged.
     */
    private boolean forbidReadOaid = true;
    private boolean forbidIMEI = true;

    public TanxCustomController(Map<String, Object> mUserExtraData) {
        if (mUserExtraData != null && PrivacyDataInfo.getInstance().isPrivacyDeviceInfo()) {
            if (mUserExtraData.containsKey(TanxConstant.DEVICE_OAID)) {
                forbidReadOaid = false;
            }
            if (mUserExtraData.containsKey(TanxConstant.IMEI)) {
                forbidIMEI = false;
            }
            Log.i(TAG, "TanxCustomController OAID : " + forbidReadOaid + ", IMEI　：" + forbidIMEI);
        }
    }

    @Override
    public boolean getPermissionReadDeviceID() {
        return forbidIMEI;
    }

    @Override
    public boolean getPermissionOAID() {
        return forbidReadOaid;
    }
}
