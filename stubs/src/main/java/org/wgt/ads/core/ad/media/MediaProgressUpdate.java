/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: a
 * playback position and duration, in milliseconds.
 */
package org.wgt.ads.core.ad.media;

public class MediaProgressUpdate {

    public static final MediaProgressUpdate VIDEO_TIME_NOT_READY = new MediaProgressUpdate(-1, -1);

    private final long currentTimeMs;
    private final long durationMs;

    public MediaProgressUpdate(long currentTimeMs, long durationMs) {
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
