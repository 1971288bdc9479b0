package com.tradplus.ads.common.util;

import android.view.View;

/** Whether a window visibility (View.VISIBLE, INVISIBLE, GONE) shows the ad. */
public class Visibility {

    public static boolean isScreenVisible(int visibility) {
        return visibility == View.VISIBLE;
    }

    /** Whether going from one visibility to the other shows or hides the ad. */
    public static boolean hasScreenVisibilityChanged(int oldVisibility, int newVisibility) {
        return isScreenVisible(oldVisibility) != isScreenVisible(newVisibility);
    }
}
