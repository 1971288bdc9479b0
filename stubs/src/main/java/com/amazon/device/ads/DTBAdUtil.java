/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import android.content.res.Resources;

public final class DTBAdUtil {

    private DTBAdUtil() {
    }

    public static int sizeToDevicePixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
