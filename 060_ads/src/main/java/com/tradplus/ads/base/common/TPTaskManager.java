package com.tradplus.ads.base.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's threads: the main thread and two pools. */
public class TPTaskManager {

    private static final TPTaskManager sInstance = new TPTaskManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mCorePool = Executors.newCachedThreadPool();
    private final ExecutorService mNormalPool = Executors.newFixedThreadPool(2);

    public static TPTaskManager getInstance() {
        return sInstance;
    }

    /** Runs on the main thread: at once when already on it, else posted. */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    /** The core's own work (loads, configs). */
    public void runDyCorePool(Runnable runnable) {
        mCorePool.execute(runnable);
    }

    /** Other background work (downloads, reports). */
    public void runNormalTask(Runnable runnable) {
        mNormalPool.execute(runnable);
    }
}
