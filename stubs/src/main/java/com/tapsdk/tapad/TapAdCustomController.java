/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here.
 */
package com.tapsdk.tapad;

/** What the app lets the SDK read; by default everything, and no data of its own. */
public class TapAdCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public TapAdLocation getTapAdLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public CustomUser provideCustomUser() {
        return null;
    }
}
