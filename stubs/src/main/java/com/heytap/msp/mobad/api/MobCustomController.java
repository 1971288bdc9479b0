/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api;

/** What the app lets the SDK read; by default everything, with no values of its own. */
public class MobCustomController {

    /** A location the app hands the SDK. */
    public static class LocationProvider {
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public LocationProvider getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
