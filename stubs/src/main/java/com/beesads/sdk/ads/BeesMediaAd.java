/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * a loaded video ad, played by the app's player. The player's events become the ad's events;
 * media that does not load within the timeout fails the ad.
 */
package com.beesads.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.beesads.sdk.listener.BeesMediaAdListener;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.ArrayList;
import java.util.List;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.ad.media.MediaAdInfo;
import org.wgt.ads.core.ad.media.MediaAdPlayer;
import org.wgt.ads.core.ad.media.MediaProgressUpdate;

public class BeesMediaAd {

    private final MediaAdPlayer player;
    private final MediaAdInfo media;
    private final BeesMediaAdListener listener;
    private final BeesMediaAdLoader.AdEventListener eventListener;
    private final boolean preload;
    private final int loadTimeoutMs;
    private final List<View> friendlyObstructions = new ArrayList<>();
    boolean mediaLoaded;
    private boolean startWhenLoaded;
    private boolean destroyed;

    private final MediaAdPlayer.MediaAdPlayerCallback callback = new MediaAdPlayer.MediaAdPlayerCallback() {
        @Override
        public void onLoaded(MediaAdInfo mediaAdInfo) {
            if (mediaLoaded) {
                return;
            }
            mediaLoaded = true;
            if (eventListener != null) {
                eventListener.onAdEvent((AdEvent) () -> AdEvent.AdEventType.LOADED);
            }
            if (startWhenLoaded) {
                player.playAd(media);
            }
        }

        @Override
        public void onPlay(MediaAdInfo mediaAdInfo) {
            listener.onAdStarted();
        }

        @Override
        public void onPause(MediaAdInfo mediaAdInfo) {
            listener.onAdPaused();
        }

        @Override
        public void onResume(MediaAdInfo mediaAdInfo) {
            listener.onAdResumed();
        }

        @Override
        public void onEnded(MediaAdInfo mediaAdInfo) {
            listener.onAdCompleted();
            listener.onAdAllCompleted();
        }

        @Override
        public void onError(MediaAdInfo mediaAdInfo) {
            listener.onAdError(new AdsError(1011, "media playback failed"));
        }

        @Override
        public void onAdProgress(MediaAdInfo mediaAdInfo, MediaProgressUpdate progress) {
            listener.onAdProgress(progress.getCurrentTimeMs(), progress.getDurationMs());
        }

        @Override
        public void onBuffering(MediaAdInfo mediaAdInfo) {
        }

        @Override
        public void onContentComplete() {
        }

        @Override
        public void onVolumeChanged(MediaAdInfo mediaAdInfo, int percentage) {
        }
    };

    BeesMediaAd(MediaAdPlayer player, MediaAdInfo media, BeesMediaAdListener listener,
                BeesMediaAdLoader.AdEventListener eventListener, boolean preload, int loadTimeoutMs) {
        this.player = player;
        this.media = media;
        this.listener = listener;
        this.eventListener = eventListener;
        this.preload = preload;
        this.loadTimeoutMs = loadTimeoutMs;
        player.addCallback(callback);
    }

    void loadMedia() {
        player.loadAd(media);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mediaLoaded || destroyed) {
                return;
            }
            AdsError timeout = new AdsError(1010, "media load timed out");
            if (preload) {
                listener.onAdLoadFailed(timeout);
            } else {
                listener.onAdError(timeout);
            }
        }, loadTimeoutMs);
    }

    public void start() {
        if (mediaLoaded) {
            player.playAd(media);
        } else {
            startWhenLoaded = true;
            loadMedia();
        }
    }

    public void pause() {
        player.pauseAd(media);
    }

    public void resume() {
        player.playAd(media);
    }

    public void destroy() {
        destroyed = true;
        player.stopAd(media);
        player.removeCallback(callback);
    }

    /**
     * Only the view is kept and type and reason are dropped, whereas the real SDK passes friendly
     * obstructions to its viewability measurement so they do not count as covering the ad.
     */
    public void registerFriendlyObstruction(View view, BeesMediaFriendlyType type, String reason) {
        friendlyObstructions.add(view);
    }

    public void unregisterAllFriendlyObstructions() {
        friendlyObstructions.clear();
    }
}
