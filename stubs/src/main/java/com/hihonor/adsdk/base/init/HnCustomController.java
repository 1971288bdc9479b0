/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the app's privacy answers; by default the SDK may use what the device allows, and is handed no location or device ids.
 */
package com.hihonor.adsdk.base.init;

import android.location.Location;

public class HnCustomController {

    public boolean alist() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanGetAllPackages() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseWriteLogToDisk() {
        return true;
    }

    public boolean isRecordTrackReq() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }
}
