/*
 * Answers the TapTap SDK's privacy hooks from a user-consent flag, an OAID value and keys in the
 * local map. Every forbid flag starts true. The constructor clears a flag for each matching key in
 * localMap, but only when the map is non-null and PrivacyDataInfo reports device-info privacy
 * enabled. The boolean permission overrides then return the SDK default only when userAgree and
 * their flag are both true, and false otherwise.
 */
package com.tradplus.ads.taptap;

import android.util.Log;

import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.Map;

public class UserDataCustomController extends TapAdCustomController {
    private static final String TAG = "PrivacyDataInfo";
    private String oaid;
    private boolean userAgree;
    /**
     * With a null map, or with the privacy switch off, all flags stay true, so each check then
     * depends only on userAgree.
     */
    private boolean forbidReadAppInstallList = true;
    private boolean forbidReadOaid = true;
    private boolean forbidUselocation = true;
    private boolean forbidDeviceId = true;
    private boolean forbidStorage = true;
    private boolean forbidWifiState = true;
    private boolean forbidAndroidId = true;

    public UserDataCustomController(boolean userAgree, String oaid, Map<String, Object> localMap) {
        this.userAgree = userAgree;
        this.oaid = oaid;
        if (localMap == null ||
                !PrivacyDataInfo.getInstance().isPrivacyDeviceInfo()) {
            return;
        }
        // Only the presence of a key matters and its value is ignored, so a key mapped to false
        // still clears the flag.
        if (localMap.containsKey("location")) { //定位
            forbidUselocation = false;
        }
        if (localMap.containsKey("imei")) { //IMEI号
            forbidDeviceId = false;
        }
        if (localMap.containsKey("wifi_state")) { //wifi状态
            forbidWifiState = false;
        }
        if (localMap.containsKey("storage")) { //储存权限
            forbidStorage = false;
        }
        if (localMap.containsKey("device_oaid")) { //OAID
            forbidReadOaid = false;
        }
        if (localMap.containsKey("android_id")) { //底层参数ANDROID_ID
            forbidAndroidId = false;
        }
        if (localMap.containsKey("app_install_list")) { //App应用列表
            forbidReadAppInstallList = false;
        }
        Log.i(TAG, "TapTap UserDataCustomController "
                + "APP_INSTALL_LIST: " + forbidReadAppInstallList
                + ",ANDROID_ID:" + forbidAndroidId
                + ",,OAID:" + forbidReadOaid
                + ",STORAGE:" + forbidStorage
                + ",WIFI_STATE:" + forbidWifiState
                + ",IMEI:" + forbidDeviceId
                + ",LOCATION:" + forbidUselocation);
    }

    @Override
    public boolean isCanUseLocation() {//是否允许SDK主动使用地理位置信息
        // Example: with userAgree true and no "location" key, super's answer is returned; adding
        // the key, or userAgree false, yields false. The boolean checks below follow the same
        // pattern.
        if (userAgree && forbidUselocation) {
            return super.isCanUseLocation();
        }
        return false;
    }

    /**
     * The location, IMEI and custom-user getters apply no filtering: they defer to the base class
     * whatever the consent and flags are.
     */
    @Override
    public TapAdLocation getTapAdLocation() {//返回地理位置参数
        return super.getTapAdLocation();
    }

    @Override
    public boolean isCanUsePhoneState() {//是否允许SDK主动使用手机硬件参数，如：imei，imsi
        if (userAgree && forbidDeviceId) {
            return super.isCanUsePhoneState();
        }
        return false;
    }

    @Override
    public String getDevImei() {//开发者可以自行选择是否向广告Android传入device_id(IMEI)
        return super.getDevImei();
    }

    @Override
    public boolean isCanUseWifiState() {//是否允许SDK获取WIFI状态
        if (userAgree && forbidWifiState) {
            return super.isCanUseWifiState();
        }
        return false;
    }

    @Override
    public boolean isCanUseWriteExternal() {//是否允许WRITE_EXTERNAL_STORAGE权限控制
        if (userAgree && forbidStorage) {
            return super.isCanUseWriteExternal();
        }
        return false;
    }

    @Override
    public String getDevOaid() {//开发者可以自行选择是否向广告Android传入开发者OAID权限
        // The OAID getter returns the constructor's oaid when both conditions hold, and otherwise
        // falls back to the base class value.
        if (userAgree && forbidReadOaid) {
            return oaid;
        }
        return super.getDevOaid();
    }

    @Override
    public boolean alist() {//是否允许SDK读取App应用列表
        if (userAgree && forbidReadAppInstallList) {
            return super.alist();
        }
        return false;
    }

    @Override
    public boolean isCanUseAndroidId() {//增加权限，是否允许sdk获取当前 AndroidId 信息
        if (userAgree && forbidAndroidId) {
            return super.isCanUseAndroidId();
        }
        return false;
    }

    @Override
    public CustomUser provideCustomUser() {
        return super.provideCustomUser();
    }
}
