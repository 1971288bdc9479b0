/*
 * Static helpers that read density, connectivity, thread and orientation from the given Context or
 * Looper; none of them keeps state.
 */
package com.tradplus.ads.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

/** Facts about the device. */
public class DeviceUtils {

    /** dp to pixels on this screen. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.625 is 26.25 + 0.5,
        // giving 26, and 1dp at 1.5 is 2.0, giving 2.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, which compares unequal and gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isScreenLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getScreenOrientationToString(Context context) {
        return getScreenOrientationToString(context.getResources().getConfiguration().orientation);
    }

    /** An orientation as Configuration numbers them (1 portrait, 2 landscape), in words. */
    public static String getScreenOrientationToString(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "portrait";
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        }
        // ORIENTATION_UNDEFINED (0) and any other value fall through to here.
        return "unknown";
    }
}
