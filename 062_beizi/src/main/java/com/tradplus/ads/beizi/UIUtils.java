package com.tradplus.ads.beizi;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, which the BeiZi ads are requested in.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
