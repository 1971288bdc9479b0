package com.tradplus.ads.common;

import com.tradplus.ads.base.common.TPTaskManager;

/** Runs work on the SDK's threads. */
public class TaskUtils {

    /** At once when on the main thread, else posted to it. */
    public static void runOnUiThread(Runnable runnable) {
        TPTaskManager.getInstance().runOnMainThread(runnable);
    }
}
