/*
 * Picks the ad-choices position for a native ad from server parameters: the requested position is
 * kept unless "native_ad_size" is a nonzero integer, which yields 2.
 */
package com.tradplus.ads.vungle;

import android.text.TextUtils;

import java.util.Map;

final class VungleNativeHelper {

    private VungleNativeHelper() {
    }

    static int resolveAdChoicesPosition(Map<String, String> tpParams, int requestedPosition) {
        if (tpParams == null) {
            return requestedPosition;
        }

        String sizeString = tpParams.get("native_ad_size");
        if (TextUtils.isEmpty(sizeString)) {
            return requestedPosition;
        }

        try {
            int sizeType = Integer.parseInt(sizeString);
            // Example: "0" keeps the requested position and "3" gives 2, while "abc" fails parsing
            // and also keeps it.
            return sizeType == 0 ? requestedPosition : 2;
        } catch (NumberFormatException e) {
            return requestedPosition;
        }
    }
}
