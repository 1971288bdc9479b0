package com.tradplus.ads.base.common;

import com.tradplus.ads.base.bean.TPAdMediaInfo;

/**
 * The app's video player, which plays a media-video ad; the adapter listens to it through
 * callbacks and forwards its state to the network.
 */
public interface TPVideoAdPlayer {

    /** The player's state, reported to the adapter. */
    interface TPVideoAdPlayerCallback {
        void onAdProgress(TPAdMediaInfo adMediaInfo, TPVideoProgressUpdate progressUpdate);

        void onBuffering(TPAdMediaInfo adMediaInfo);

        void onContentComplete();

        void onEnded(TPAdMediaInfo adMediaInfo);

        void onError(TPAdMediaInfo adMediaInfo);

        void onLoaded(TPAdMediaInfo adMediaInfo);

        void onPause(TPAdMediaInfo adMediaInfo);

        void onPlay(TPAdMediaInfo adMediaInfo);

        void onResume(TPAdMediaInfo adMediaInfo);

        void onVolumeChanged(TPAdMediaInfo adMediaInfo, int percent);
    }

    void addCallback(TPVideoAdPlayerCallback callback);

    void removeCallback(TPVideoAdPlayerCallback callback);

    /** Loads the media; podInfo is the network's own description of the ad pod, or null. */
    void loadAd(TPAdMediaInfo adMediaInfo, Object podInfo);

    void playAd(TPAdMediaInfo adMediaInfo);

    void pauseAd(TPAdMediaInfo adMediaInfo);

    void stopAd(TPAdMediaInfo adMediaInfo);

    void release();
}
