/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core;

import com.alimm.tanx.ui.TanxSdk;

public class TanxCoreSdk {
    /** Whether the SDK has been started in this process. */
    public static boolean checkSdkInit() {
        return TanxSdk.getSDKManager() != null;
    }
}
