package com.tradplus.ads.mobileads.base.load;

import com.tradplus.ads.base.common.TPTaskManager;

/**
 * Auto-load of a full-screen ad unit: while it is on, the unit loads whenever it lacks a ready ad
 * and no load is running, and a load round that got no ad is tried again after a pause, up to a
 * few times until an ad loads.
 */
public class AutoLoadManager {

    /** The pause before a failed round is tried again. */
    private static final long RELOAD_DELAY = 10 * 1000L;
    private static final int MAX_RELOADS = 3;

    /** What auto-load asks of the unit. */
    public interface AutoLoadCallback {
        /** Load now: the unit lacks a ready ad. */
        void onAutoLoad();

        /** Load again: the last round got no ad. */
        void onReload();

        /** The failed rounds ran out; auto-load waits for the next check. */
        void onAutoLoadStopped();
    }

    private final boolean autoLoad;
    private final AutoLoadCallback callback;
    private boolean loading;
    private int reloads;

    public AutoLoadManager(boolean autoLoad, AutoLoadCallback callback) {
        this.autoLoad = autoLoad;
        this.callback = callback;
    }

    public boolean isAutoLoadEnabled() {
        return autoLoad;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Whether a new load may start: none is running. */
    public boolean canLoad() {
        return !loading;
    }

    public void onLoadStarted() {
        loading = true;
    }

    /** Starts a load when auto-load is on and none is running. */
    public void checkAutoLoad() {
        if (autoLoad && !loading) {
            callback.onAutoLoad();
        }
    }

    public void onAdLoaded() {
        reloads = 0;
    }

    /** A load round ended, with an ad (success) or none. */
    public void onLoadStatus(boolean success) {
        loading = false;
        if (!autoLoad || success) {
            return;
        }
        if (reloads >= MAX_RELOADS) {
            reloads = 0;
            callback.onAutoLoadStopped();
            return;
        }
        reloads++;
        TPTaskManager.getInstance().runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    callback.onReload();
                }
            }
        }, RELOAD_DELAY);
    }
}
