/*
 * Adapts a TradPlus TPVideoAdPlayer so the IMA SDK can drive it as its VideoAdPlayer. The IMA
 * commands loadAd, playAd, pauseAd, stopAd and release are passed to the TradPlus player, while
 * one shared TPVideoAdPlayerCallback turns the player's events back into IMA callbacks for every
 * registered listener. Two hash-keyed maps, filled in loadAd, pair each IMA AdMediaInfo with the
 * TPAdMediaInfo built from its URL, so loadAd must run for a media item before any play, pause,
 * stop or player event for it has an effect. Volume is read from the device music stream, not from
 * the player.
 */
package com.tradplus.ads.googleima;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdMediaInfo;
import com.tradplus.ads.base.common.TPVideoAdPlayer;
import com.tradplus.ads.base.common.TPVideoProgressUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleVideoAdPlayerAdapter implements VideoAdPlayer {
    private final String TAG = "GoogleVideoAdPlayer";
    /**
     * IMA listeners added through addCallback; each event from the TradPlus player is passed to
     * each of them in the order they were added.
     */
    private final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<>();
    private TPVideoAdPlayer tpVideoAdPlayer;
    /**
     * Keyed by the decimal string of a TPAdMediaInfo hashCode, this gives the IMA media that
     * TPAdMediaInfo was created for, so player events can be turned back into IMA terms.
     */
    private Map<String, AdMediaInfo> adMediaInfoMap = new HashMap<>();
    /**
     * Reverse map keyed by the IMA AdMediaInfo hashCode string; play, pause and stop use it to
     * find the TradPlus media built in loadAd.
     */
    private Map<String, TPAdMediaInfo> imaInfoMap = new HashMap<>();
    private boolean isGoogleVideoAdPlayerAdapter;

    public GoogleVideoAdPlayerAdapter(TPVideoAdPlayer tpVideoAdPlayer) {
        this.tpVideoAdPlayer = tpVideoAdPlayer;
    }

    /**
     * Stores the IMA listener, ignoring null, and hands the shared bridge callback to the TradPlus
     * player so its events reach adCallbacks. The bridge field is set when the object is
     * constructed and never reassigned here, so the null check always passes.
     */
    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        Log.i(TAG, "addcallback: ");
        if (videoAdPlayerCallback != null) {
            adCallbacks.add(videoAdPlayerCallback);
        }
        if (tpVideoAdPlayerCallback != null) {
            tpVideoAdPlayer.addCallback(tpVideoAdPlayerCallback);
        }
    }
    /**
     * Single bridge from TradPlus player events to IMA callbacks. Each method loops over
     * adCallbacks and, for each listener, looks up the event's media in adMediaInfoMap. An event
     * whose media never went through loadAd, whose media info is null or, in most methods, whose
     * URL is empty is dropped without notice, and nothing happens when no listener is registered.
     */
    private TPVideoAdPlayer.TPVideoAdPlayerCallback tpVideoAdPlayerCallback = new TPVideoAdPlayer.TPVideoAdPlayerCallback() {
        // Converts the TradPlus progress into an IMA VideoProgressUpdate, for example 5000 ms
        // played of 15000 ms, for each listener. Unlike the other events it skips the URL check,
        // and it drops the update when the progress object is null.
        @Override
        public void onAdProgress(TPAdMediaInfo tpAdMediaInfo, TPVideoProgressUpdate tpVideoProgressUpdate) {
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                    if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                        AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                        if (tpVideoProgressUpdate != null) {
                            callback.onAdProgress(adMediaInfo, new VideoProgressUpdate(tpVideoProgressUpdate.getCurrentTimeMs(), tpVideoProgressUpdate.getDurationMs()));
                        }
                    }
                }
            }
        }

        @Override
        public void onBuffering(TPAdMediaInfo tpAdMediaInfo) {
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onBuffering(adMediaInfo);
                        }
                    }

                }
            }

        }

        // Content completion carries no media, so it is passed to every listener without a map
        // lookup.
        @Override
        public void onContentComplete() {
            Log.i(TAG, "onContentComplete: ");
            for (VideoAdPlayerCallback callback : adCallbacks) {
                callback.onContentComplete();
            }
        }

        @Override
        public void onEnded(TPAdMediaInfo tpAdMediaInfo) {
            Log.i(TAG, "onEnded: ");
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onEnded(adMediaInfo);
                        }
                    }
                }
            }

        }

        @Override
        public void onError(TPAdMediaInfo tpAdMediaInfo) {
            Log.i(TAG, "onError: ");
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onError(adMediaInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onLoaded(TPAdMediaInfo tpAdMediaInfo) {
            Log.e(TAG, "onLoaded tpAdMediaInfo: " + tpAdMediaInfo);
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onLoaded(adMediaInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onPause(TPAdMediaInfo tpAdMediaInfo) {
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onPause(adMediaInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onPlay(TPAdMediaInfo tpAdMediaInfo) {
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onPlay(adMediaInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onResume(TPAdMediaInfo tpAdMediaInfo) {
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onResume(adMediaInfo);
                        }
                    }
                }
            }
        }

        @Override
        public void onVolumeChanged(TPAdMediaInfo tpAdMediaInfo, int i) {
            for (VideoAdPlayerCallback callback : adCallbacks) {
                if (tpAdMediaInfo != null) {
                    String url = tpAdMediaInfo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Object mediaInfo = adMediaInfoMap.get(tpAdMediaInfo.hashCode() + "");
                        if (mediaInfo != null && (mediaInfo instanceof AdMediaInfo)) {
                            AdMediaInfo adMediaInfo = (AdMediaInfo) mediaInfo;
                            callback.onVolumeChanged(adMediaInfo, i);
                        }
                    }
                }
            }
        }
    };

    /**
     * Finds the TradPlus media stored for this IMA media in loadAd; returns null for null input or
     * for media that was never loaded.
     */
    private TPAdMediaInfo getTPAdMediaInfoByImaInfo(AdMediaInfo adMediaInfo) {
        if (adMediaInfo == null) {
            return null;
        }
        String hashCode = adMediaInfo.hashCode() + "";
        if (TextUtils.isEmpty(hashCode)) {
            return null;
        }
        return imaInfoMap.get(hashCode);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        return null;

    }

    /**
     * Reports the device music-stream volume as a truncated percentage: with a current level of 7
     * and a maximum of 15, 7 / 15 * 100 = 46.67, which becomes 46. Returns 0 when there is no
     * context or audio service, or when the maximum is not positive, which also avoids dividing by
     * zero.
     */
    @Override
    public int getVolume() {
        Log.i(TAG, "getVolume: ");
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0;
        }
        // Levels are read as doubles so the division keeps its fraction until the percentage is
        // truncated.
        double currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        double maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume <= 0) {
            return 0;
        }
        return (int) ((currentVolume / maxVolume) * 100);
    }

    /**
     * Entry point for each media item: builds a TPAdMediaInfo from the IMA URL, records the
     * pairing in both directions, then asks the TradPlus player to load it. A null media or an
     * empty URL is ignored, so later play, pause and stop calls for that media find nothing.
     */
    @Override
    public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
        Log.i(TAG, "loadAd: " + adMediaInfo);
        if (adMediaInfo != null) {
            String url = adMediaInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                TPAdMediaInfo tpAdMediaInfo = new TPAdMediaInfo(url);
                // Both maps are filled before the player is called, so any event the player raises
                // for this media can already be mapped back.
                adMediaInfoMap.put(tpAdMediaInfo.hashCode() + "", adMediaInfo);
                imaInfoMap.put(adMediaInfo.hashCode() + "", tpAdMediaInfo);
                Log.i("tpMediaInfo", "tpAdMediaInfo.hashCode() = " + tpAdMediaInfo.hashCode());
                Log.i("tpMediaInfo", "adMediaInfo = " + adMediaInfo.hashCode());
                tpVideoAdPlayer.loadAd(tpAdMediaInfo, adPodInfo);
            }
        }

    }

    /**
     * Pause, play and stop all take the same path: skip null media and empty URLs, find the
     * TradPlus media stored by loadAd, and pass the call on only when one exists.
     */
    @Override
    public void pauseAd(AdMediaInfo adMediaInfo) {
        Log.i(TAG, "pause: " + adMediaInfo);
        if (adMediaInfo != null) {
            String url = adMediaInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                TPAdMediaInfo tpAdMediaInfo = getTPAdMediaInfoByImaInfo(adMediaInfo);
                if (tpAdMediaInfo != null) {
                    tpVideoAdPlayer.pauseAd(tpAdMediaInfo);
                }
            }
        }
    }

    @Override
    public void playAd(AdMediaInfo adMediaInfo) {
        if (adMediaInfo != null) {
            String url = adMediaInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                TPAdMediaInfo tpAdMediaInfo = getTPAdMediaInfoByImaInfo(adMediaInfo);
                if (tpAdMediaInfo != null) {
                    tpVideoAdPlayer.playAd(tpAdMediaInfo);
                }
            }
        }
    }

    /**
     * Releases only the TradPlus player; the registered listeners and both maps are left as they
     * are.
     */
    @Override
    public void release() {
        Log.i(TAG, "release: ");
        tpVideoAdPlayer.release();

    }

    /**
     * Removes the IMA listener and also asks the TradPlus player to remove the shared bridge
     * callback, however many IMA listeners are still in adCallbacks.
     */
    @Override
    public void removeCallback(VideoAdPlayerCallback callbackVideoAdPlayerCallback) {
        Log.i(TAG, "removecallback: ");
        if (callbackVideoAdPlayerCallback != null) {
            adCallbacks.remove(callbackVideoAdPlayerCallback);
        }
        if (tpVideoAdPlayerCallback != null) {
            tpVideoAdPlayer.removeCallback(tpVideoAdPlayerCallback);
        }

    }

    @Override
    public void stopAd(AdMediaInfo adMediaInfo) {
        Log.i(TAG, "stopAd: ");
        if (adMediaInfo != null) {
            String url = adMediaInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                TPAdMediaInfo tpAdMediaInfo = getTPAdMediaInfoByImaInfo(adMediaInfo);
                if (tpAdMediaInfo != null) {
                    tpVideoAdPlayer.stopAd(tpAdMediaInfo);
                }
            }
        }
    }


}
