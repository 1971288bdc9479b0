/*
 * Default permission answers, both true, that subclasses may override.
 */
package com.tradplus.ads.tanx;

public abstract class CustomController {

    public boolean getPermissionReadDeviceID() {
        return true;
    }

    public boolean getPermissionOAID() {
        return true;
    }
}
