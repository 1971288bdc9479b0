/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * app's video player, which plays the ad's media and reports back through callbacks.
 */
package org.wgt.ads.core.ad.media;

public interface MediaAdPlayer {
    void addCallback(MediaAdPlayerCallback callback);

    void removeCallback(MediaAdPlayerCallback callback);

    void loadAd(MediaAdInfo mediaAdInfo);

    void playAd(MediaAdInfo mediaAdInfo);

    void pauseAd(MediaAdInfo mediaAdInfo);

    void stopAd(MediaAdInfo mediaAdInfo);

    void release();

    MediaProgressUpdate getAdProgress();

    int getVolume();

    interface MediaAdPlayerCallback {
        void onAdProgress(MediaAdInfo mediaAdInfo, MediaProgressUpdate progress);

        void onBuffering(MediaAdInfo mediaAdInfo);

        void onContentComplete();

        void onEnded(MediaAdInfo mediaAdInfo);

        void onError(MediaAdInfo mediaAdInfo);

        void onLoaded(MediaAdInfo mediaAdInfo);

        void onPause(MediaAdInfo mediaAdInfo);

        void onPlay(MediaAdInfo mediaAdInfo);

        void onResume(MediaAdInfo mediaAdInfo);

        void onVolumeChanged(MediaAdInfo mediaAdInfo, int percentage);
    }
}
