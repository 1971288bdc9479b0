/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core;

public class SdkConstant {
    public static String getSdkVersion() {
        return "3.5.6";
    }
}
