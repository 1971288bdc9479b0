/*
 * An immutable pair of the playback position and the total duration, both in milliseconds, passed
 * with onAdProgress.
 */
package com.tradplus.ads.base.common;

/** Where the app's player is in a video ad. */
public class TPVideoProgressUpdate {

    private final long currentTimeMs;
    private final long durationMs;

    public TPVideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
