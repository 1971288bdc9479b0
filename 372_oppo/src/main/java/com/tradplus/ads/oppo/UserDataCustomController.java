/*
 * Supplies the heytap SDK with privacy choices by overriding MobCustomController. The constructor
 * takes the user's consent flag, an optional "device_imei" string, and, only when PrivacyDataInfo
 * allows device info, a set of keys from localParams that each clear one of six flags. Each
 * isCanUse method returns false unless consent was given and its flag is still true, and in that
 * case defers to the superclass. Location, Android ID and MAC address values are always returned
 * as null.
 */
package com.tradplus.ads.oppo;

import android.util.Log;

import com.heytap.msp.mobad.api.MobCustomController;
import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.Map;

public class UserDataCustomController extends MobCustomController {
    private String vivoImei;
    private static final String TAG = "PrivacyDataInfo";
    /**
     * All six flags start true, and only the constructor sets any of them to false.
     */
    private boolean userAgree,forbidReadAppInstallList= true,forbidUselocation = true,forbidDeviceId = true,
            forbidStorage = true,forbidWifiState = true,forbidAndroidId = true;

    public UserDataCustomController(boolean userAgree, Map<String, Object> localParams) {
        this.userAgree = userAgree;

        if (localParams != null && localParams.size() > 0 ){
            // Kept only when the value is a String and is returned unchanged by getDevImei.
            if (localParams.containsKey("device_imei")){
                Object device_imei = localParams.get("device_imei");
                if (device_imei instanceof String){
                    vivoImei = (String) device_imei;
                }
                Log.i(TAG,"VivoVCustomController vivoImei: "+vivoImei);
            }
        }

        // Only the presence of a key matters; for example {"location": false} still sets
        // forbidUselocation to false, and then isCanUseLocation returns false.
        if (localParams != null && PrivacyDataInfo.getInstance().isPrivacyDeviceInfo()){
            if (localParams.containsKey("location")){
                forbidUselocation = false;
            }
            if (localParams.containsKey("imei")){
                forbidDeviceId = false;
            }
            if (localParams.containsKey("wifi_state")){
                forbidWifiState = false;
            }
            if (localParams.containsKey("storage")){
                forbidStorage = false;
            }
            if (localParams.containsKey("android_id")){
                forbidAndroidId = false;
            }
            if (localParams.containsKey("app_install_list")){
                forbidReadAppInstallList = false;
            }
            Log.i(TAG,"Vivo VivoVCustomController forbid APP_INSTALL_LIST: "+forbidReadAppInstallList+",forbid ANDROID_ID:"
                    +forbidAndroidId+",forbid STORAGE:"+forbidStorage+",forbid WIFI_STATE:"+forbidWifiState
                    +",forbid IMEI:"+forbidDeviceId+",forbid LOCATION:"+forbidUselocation);
        }
    }

    public String getDevImei() {
        return vivoImei;
    }

    @Override
    public boolean isCanUseLocation() {
        // Both userAgree and the flag must be true before the superclass answer is used; the other
        // isCanUse methods and alist follow the same rule with their own flag.
        if (userAgree&&forbidUselocation)
            return super.isCanUseLocation();
        return false;
    }

    @Override
    public LocationProvider getLocation() {
        // Returns null whatever the consent or flags are, as getAndroidId and getMacAddress do
        // below.
        return null;
    }

    @Override
    public boolean isCanUsePhoneState() {
        if (userAgree&&forbidDeviceId)
            return super.isCanUsePhoneState();
        return false;
    }

    @Override
    public boolean isCanUseAndroidId() {
        if (userAgree&&forbidAndroidId)
            return super.isCanUseAndroidId();
        return false;
    }

    @Override
    public String getAndroidId() {
        return null;
    }

    @Override
    public boolean isCanUseWifiState() {
        if (userAgree&&forbidWifiState)
            return super.isCanUseWifiState();
        return false;
    }

    @Override
    public String getMacAddress() {
        return null;
    }

    @Override
    public boolean isCanUseWriteExternal() {
        if (userAgree&&forbidStorage)
            return super.isCanUseWriteExternal();
        return false;
    }

    @Override
    public boolean alist() {
        if (userAgree&&forbidReadAppInstallList)
            return super.alist();
        return false;
    }
}
