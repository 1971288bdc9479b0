/*
 * Tells the Honor SDK which device data it may collect, based on the user's consent flag and the
 * keys in a params map. Each permission method defers to the SDK's default only when consent is
 * given and its flag is still true. Otherwise it returns false. Presence of a matching key in the
 * map turns a flag false, but only when PrivacyDataInfo allows device info. IMEI and OAID values
 * supplied in the map are returned to the SDK in place of collected ones, and installed-package
 * listing, location, disk logging and request tracking are always refused.
 */
package com.tradplus.ads.honor;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.adsdk.base.init.HnCustomController;
import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.Map;

public class UserDataCustomController extends HnCustomController {
    private static final String TAG= "PrivacyDataInfo";
    /**
     * Consent flag. When false, every permission method here returns false.
     */
    private boolean userAgree;
    private String imei;
    private String oaid;

    // each flag stays true unless the matching key is passed in userParams
    private boolean forbidReadAppInstallList = true;
    private boolean forbidUselocation = true;
    private boolean forbidIMEI = true;
    private boolean forbidOAID = true;
    private boolean forbidDeviceId = true;
    private boolean forbidStorage = true;
    private boolean forbidWifiState = true;

    /**
     * Reads the supplied identifiers first, then the flag keys. The key "oaid" serves both
     * purposes: it gives an OAID value and can also clear forbidOAID.
     */
    public UserDataCustomController(boolean privacy, Map<String, Object> map) {
        this.userAgree = privacy;
        if (map != null && map.size() > 0) {
            if (map.containsKey("device_imei")) {
                Object mImei = map.get("device_imei");
                // Only a String value is kept, but the IMEI is logged whether or not one was
                // stored.
                if (mImei instanceof String){
                    imei = (String)mImei;
                }
                Log.i(TAG, "UserDataCustomController Imei: "+ imei);
            }

            if (map.containsKey("oaid")) {
                // The value is cast to String, and an empty one leaves oaid unset.
                String cOaid =(String) map.get("oaid");
                if (!TextUtils.isEmpty(cOaid)){
                    this.oaid = cOaid;
                }
            }
        }

        // Keys are checked by presence, not value. Flags change only when PrivacyDataInfo allows
        // device info.
        if (map!= null && PrivacyDataInfo.getInstance().isPrivacyDeviceInfo()){
            if (map.containsKey("location")){
                forbidUselocation = false;
            }

            if (map.containsKey("imei")){
                forbidIMEI = false;
            }

            if (map.containsKey("oaid")){
                forbidOAID = false;
            }

            if (map.containsKey("android_id")){
                forbidDeviceId = false;
            }

            if (map.containsKey("wifi_state")){
                forbidWifiState = false;
            }

            if (map.containsKey("storage")){
                forbidStorage = false;
            }

            if (map.containsKey("app_install_list")){
                forbidReadAppInstallList = false;
            }

            Log.i(TAG, "UserDataCustomController LOCATION : " + forbidUselocation + ", IMEI :" + forbidIMEI + ", ANDROID_ID :" + forbidDeviceId + ",APP_INSTALL_LIST :" + forbidReadAppInstallList + ",STORAGE :" + forbidStorage + ", APP_INSTALL_LIST :" + forbidReadAppInstallList);


        }

    }

    @Override
    public boolean alist() {
        // Example: with consent given and no "app_install_list" key, the SDK default is returned.
        // If that key is present while device info is allowed, the result is false.
        if (this.userAgree && forbidReadAppInstallList) {
            return  super.alist();
        } else  {
            return  false;
        }
    }

    @Override
    public boolean isCanUseLocation() {
        if (this.userAgree && forbidUselocation) {
            return  super.isCanUseLocation();
        } else {
            return  false;
        }
    }

    @Override
    public boolean isCanGetAllPackages() {
        return  false;
    }

    @Override
    public Location getLocation() {
        return null;
    }
    @Override
    public boolean isCanUsePhoneState() {
        // Depends on two flags, so either an "imei" or an "oaid" key makes this false.
        if (this.userAgree && forbidIMEI && forbidOAID) {
            return  super.isCanUsePhoneState();
        } else {
            return  false;
        }
    }

    @Override
    public String getDevImei() {
        // Returned whatever the consent state. It is null when no String IMEI was supplied.
        return  imei;
    }

    @Override
    public String getDevOaid() {
        // With consent and the flag still true, the map's OAID is returned, which may be null. If
        // the "oaid" key cleared the flag, the SDK's default is returned instead.
        if (this.userAgree && forbidOAID) {//用户同意且未被禁止获取OAID
            return  oaid;
        } else {
            return  super.getDevOaid();
        }
    }

    @Override
    public boolean isCanUseWifiState() {
        if (this.userAgree && forbidWifiState) {
            return  super.isCanUseWifiState();
        } else {
            return  false;
        }
    }

    @Override
    public boolean isCanUseWriteExternal() {
        if (this.userAgree && forbidStorage) {
            return  super.isCanUseWriteExternal();
        } else {
            return  false;
        }
    }

    @Override
    public boolean isCanUseAndroidId() {
        if (this.userAgree && forbidDeviceId) {
            return super.isCanUseAndroidId();
        } else {
            return  false;
        }
    }

    @Override
    public boolean isCanUseWriteLogToDisk() {
        return  false;
    }

    @Override
    public boolean isRecordTrackReq() {
        return  false;
    }
}
