/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

public final class SDKUtilities {

    private SDKUtilities() {
    }

    public static String getPricePoint(DTBAdResponse response) {
        return response.getPricePoint();
    }
}
