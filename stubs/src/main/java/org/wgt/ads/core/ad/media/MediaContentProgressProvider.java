/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * app's report of its content's progress.
 */
package org.wgt.ads.core.ad.media;

public interface MediaContentProgressProvider {
    MediaProgressUpdate getContentProgress();
}
