/*
 * Flushes the grouped event queue through TPPushCenter once a minute: init schedules the first
 * tick one period out, and each tick sends and then reschedules itself, so nothing here stops the
 * chain once it has started.
 */
package com.tradplus.ads.base.event.timer;

import com.tradplus.ads.base.common.TPTaskManager;
import com.tradplus.ads.base.event.TPPushCenter;

import java.util.concurrent.atomic.AtomicBoolean;

/** Sends the event queue once a minute, from its first init on. */
public class TPEventTimer {

    private static final long PERIOD_MS = 60 * 1000L;
    private static final TPEventTimer sInstance = new TPEventTimer();

    private final AtomicBoolean mStarted = new AtomicBoolean();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            TPPushCenter.getInstance().sendGroupMeesageToServer();
            TPTaskManager.getInstance().runOnMainThreadDelayed(this, PERIOD_MS);
        }
    };

    public static TPEventTimer getInstance() {
        return sInstance;
    }

    public void init() {
        // compareAndSet lets only the first init start the chain, because a second or concurrent
        // start would add another tick that also resends every minute.
        if (mStarted.compareAndSet(false, true)) {
            TPTaskManager.getInstance().runOnMainThreadDelayed(mTick, PERIOD_MS);
        }
    }
}
