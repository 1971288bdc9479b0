/*
 * Bridges the media ad player interface of the org.wgt ad core onto a TradPlus TPVideoAdPlayer.
 * The core's playback requests are carried out by the host player, and the host player's events
 * are reported back to the core. loadAd wraps each MediaAdInfo in a new TPAdMediaInfo built from
 * its URL and records the pair in two maps keyed by hashCode strings, one map per direction.
 * Pause, play and stop look up the wrapper by the core object's key, while the inner
 * TPVideoAdPlayerCallback looks up the core object by the wrapper's key and fans the event out to
 * every registered core callback. An ad therefore has to go through loadAd before any control call
 * or event for it has an effect.
 */
package com.tradplus.ads.beesads;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdMediaInfo;
import com.tradplus.ads.base.common.TPVideoAdPlayer;
import com.tradplus.ads.base.common.TPVideoProgressUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wgt.ads.core.ad.media.MediaAdInfo;
import org.wgt.ads.core.ad.media.MediaAdPlayer;
import org.wgt.ads.core.ad.media.MediaProgressUpdate;

public class BeesadsPlayerAdapter implements MediaAdPlayer {
    private final String TAG = "BeesadsPlayerAdapter";
    private TPVideoAdPlayer tpVideoAdPlayer;
    /**
     * Core-side listeners, notified in insertion order by the inner callback. Null is never added,
     * and a callback added twice receives each event twice because the list is not deduplicated.
     */
    private final List<MediaAdPlayer.MediaAdPlayerCallback> adCallbacks = new ArrayList<>();

    /**
     * Last progress snapshot the host reported for an ad that maps back through adMediaInfoMap. It
     * stays null until the first such event, and until then getAdProgress reports not-ready.
     */
    private TPVideoProgressUpdate mTPVideoProgressUpdate;

    /**
     * Maps the hashCode string of a TPAdMediaInfo wrapper to the core MediaAdInfo it was built
     * from. The inner callback reads it to translate host events back to core objects.
     */
    private Map<String, MediaAdInfo> adMediaInfoMap = new HashMap<>();
    /**
     * Reverse direction: the hashCode string of a core MediaAdInfo maps to its wrapper, used by
     * pause, play and stop. Entries are added only in loadAd and never removed, so loading an
     * object with the same hashCode again replaces the earlier wrapper.
     */
    private Map<String, TPAdMediaInfo> imaInfoMap = new HashMap<>();

    public BeesadsPlayerAdapter(TPVideoAdPlayer tpVideoAdPlayer) {
        this.tpVideoAdPlayer = tpVideoAdPlayer;
    }


    /**
     * Besides recording the core callback, registers the shared inner callback with the host
     * player on every call. That field is assigned by its initializer before the constructor body
     * runs, so the null check passes here.
     */
    @Override
    public void addCallback(MediaAdPlayer.MediaAdPlayerCallback callback) {
        Log.i(TAG, "addcallback: ");
        if (callback != null) {
            adCallbacks.add(callback);
        }

        if (tpVideoAdPlayerCallback != null) {
            tpVideoAdPlayer.addCallback(tpVideoAdPlayerCallback);
        }
    }

    /**
     * Returns the wrapper created in loadAd for this core object, or null when the object is null
     * or was never loaded. The key is the decimal string of its hashCode, so a hashCode of -42
     * gives "-42".
     */
    private TPAdMediaInfo getTPAdMediaInfoByImaInfo(MediaAdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }

        String key = adInfo.hashCode() + "";
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return imaInfoMap.get(key);
    }


    /**
     * Builds a fresh MediaProgressUpdate from the cached host snapshot. It therefore reflects only
     * the most recent onAdProgress event for a mapped ad, whichever ad that event belonged to.
     */
    @Override
    public MediaProgressUpdate getAdProgress() {
        if (mTPVideoProgressUpdate != null) {
            long position = mTPVideoProgressUpdate.getCurrentTimeMs();
            long duration = mTPVideoProgressUpdate.getDurationMs();
            return new MediaProgressUpdate(position, duration);
        } else {
            return MediaProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    }

    /**
     * Reports the device music-stream volume as a whole percentage, not a volume kept by the host
     * player. Returns 0 when there is no app context or AudioManager, or when the maximum is not
     * positive, which also avoids dividing by zero.
     */
    @Override
    public int getVolume() {
        Log.i(TAG, "getVolume: ");
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            return 0;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Doubles keep the fraction: a volume of 7 with a maximum of 15 gives 7/15*100 =
            // 46.67, and the int cast truncates that to 46.
            double audioCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            double audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (audioMaxVolume <= 0) {
                return 0;
            } else {
                return (int) ((audioCurrentVolume / audioMaxVolume) * 100.0);
            }
        } else {
            return 0;
        }
    }

    /**
     * A null ad or an empty URL returns early without reporting to any callback, so no onLoaded or
     * onError follows for that request.
     */
    @Override
    public void loadAd(MediaAdInfo adMediaInfo) {
        Log.i(TAG, "loadad: "+adMediaInfo);
        if (adMediaInfo == null) {
            return;
        }

        String url = adMediaInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A new wrapper is made on every call. Both maps are filled before the host load starts,
        // so that events the host reports for this wrapper can already be mapped back to the core
        // object.
        TPAdMediaInfo tpAdMediaInfo = new TPAdMediaInfo(url);
        adMediaInfoMap.put(tpAdMediaInfo.hashCode() + "", adMediaInfo);
        imaInfoMap.put(adMediaInfo.hashCode() + "", tpAdMediaInfo);

        tpVideoAdPlayer.loadAd(tpAdMediaInfo, null);
    }

    /**
     * The URL check here is only a guard: the wrapper comes from the map, not from the URL. An ad
     * that never went through loadAd is silently ignored. playAd and stopAd follow the same
     * pattern.
     */
    @Override
    public void pauseAd(MediaAdInfo adMediaInfo) {
        Log.i(TAG, "pause: "+adMediaInfo);
        if (adMediaInfo == null) {
            return;
        }

        String url = adMediaInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        TPAdMediaInfo tpAdMediaInfo = getTPAdMediaInfoByImaInfo(adMediaInfo);
        if (tpAdMediaInfo != null) {
            tpVideoAdPlayer.pauseAd(tpAdMediaInfo);
        }
    }

    /**
     * Same guards as pauseAd. Playing an ad that was not passed to loadAd first does nothing and
     * reports nothing.
     */
    @Override
    public void playAd(MediaAdInfo adMediaInfo) {
        Log.i(TAG, "play: "+adMediaInfo);
        if (adMediaInfo == null) {
            return;
        }

        String url = adMediaInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        TPAdMediaInfo tpAdMediaInfo = getTPAdMediaInfoByImaInfo(adMediaInfo);
        if (tpAdMediaInfo != null) {
            tpVideoAdPlayer.playAd(tpAdMediaInfo);
        }
    }

    /**
     * Forwards only to the host player. The callback list, both maps and the cached progress keep
     * their contents.
     */
    @Override
    public void release() {
        Log.i(TAG, "release: ");
        tpVideoAdPlayer.release();

    }

    /**
     * Removes the shared inner callback from the host player whenever any core callback is
     * removed, even if other core callbacks are still listed. A later addCallback registers it
     * again.
     */
    @Override
    public void removeCallback(MediaAdPlayer.MediaAdPlayerCallback callback) {
        Log.i(TAG, "removecallback: ");
        if (callback != null) {
            adCallbacks.remove(callback);
        }

        if (tpVideoAdPlayerCallback != null) {
            tpVideoAdPlayer.removeCallback(tpVideoAdPlayerCallback);
        }
    }

    /**
     * Same guards as pauseAd. Stopping leaves both map entries in place, so events for this ad can
     * still be mapped afterwards.
     */
    @Override
    public void stopAd(MediaAdInfo adMediaInfo) {
        Log.i(TAG, "stop: ");
        if (adMediaInfo == null) {
            return;
        }

        String url = adMediaInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        TPAdMediaInfo tpAdMediaInfo = getTPAdMediaInfoByImaInfo(adMediaInfo);
        if (tpAdMediaInfo != null) {
            tpVideoAdPlayer.stopAd(tpAdMediaInfo);
        }

    }

    /**
     * Single translator from host events to core events. Per-ad handlers repeat their lookup
     * inside the loop, once per core callback, and drop the event when the wrapper is null or has
     * no entry in adMediaInfoMap. All per-ad handlers except onAdProgress also skip wrappers with
     * an empty URL. onContentComplete carries no ad and reaches every callback.
     */
    private TPVideoAdPlayer.TPVideoAdPlayerCallback tpVideoAdPlayerCallback = new TPVideoAdPlayer.TPVideoAdPlayerCallback() {

        @Override
        public void onAdProgress(TPAdMediaInfo adMediaInfo, TPVideoProgressUpdate tpVideoProgressUpdate) {
            Log.i(TAG, "onAdProgress: ");
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    Object imaMediaAdInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    Log.i(TAG, "onAdProgress mediaInfo: "+imaMediaAdInfo);
                    if (imaMediaAdInfo != null && imaMediaAdInfo instanceof MediaAdInfo && tpVideoProgressUpdate != null) {
                        mTPVideoProgressUpdate = tpVideoProgressUpdate;
                        // Each callback gets its own progress object, built from the same
                        // millisecond position and duration.
                        callback.onAdProgress((MediaAdInfo) imaMediaAdInfo, new MediaProgressUpdate(tpVideoProgressUpdate.getCurrentTimeMs(), tpVideoProgressUpdate.getDurationMs()));
                    }
                }
            }
        }

        @Override
        public void onBuffering(TPAdMediaInfo adMediaInfo) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object imaMediaAdInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (imaMediaAdInfo != null && imaMediaAdInfo instanceof MediaAdInfo) {
                        callback.onBuffering((MediaAdInfo) imaMediaAdInfo);
                    }
                }
            }
        }

        @Override
        public void onContentComplete() {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                callback.onContentComplete();
            }
        }

        @Override
        public void onEnded(TPAdMediaInfo adMediaInfo) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object imaMediaAdInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (imaMediaAdInfo != null && imaMediaAdInfo instanceof MediaAdInfo) {
                        callback.onEnded((MediaAdInfo) imaMediaAdInfo);
                    }
                }

            }
        }

        @Override
        public void onError(TPAdMediaInfo adMediaInfo) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object imaMediaAdInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (imaMediaAdInfo != null && imaMediaAdInfo instanceof MediaAdInfo) {
                        callback.onError((MediaAdInfo) imaMediaAdInfo);
                    }
                }
            }
        }

        @Override
        public void onLoaded(TPAdMediaInfo adMediaInfo) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object imaMediaAdInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (imaMediaAdInfo != null && imaMediaAdInfo instanceof MediaAdInfo) {
                        callback.onLoaded((MediaAdInfo) imaMediaAdInfo);
                    }
                }
            }
        }

        @Override
        public void onPause(TPAdMediaInfo adMediaInfo) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object imaMediaAdInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (imaMediaAdInfo != null && imaMediaAdInfo instanceof MediaAdInfo) {
                        callback.onPause((MediaAdInfo) imaMediaAdInfo);
                    }
                }
            }
        }

        @Override
        public void onPlay(TPAdMediaInfo adMediaInfo) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object mediaInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (mediaInfo != null && mediaInfo instanceof MediaAdInfo) {
                        callback.onPlay((MediaAdInfo) mediaInfo);
                    }
                }
            }
        }

        @Override
        public void onResume(TPAdMediaInfo adMediaInfo) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object mediaInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (mediaInfo != null && mediaInfo instanceof MediaAdInfo) {
                        callback.onResume((MediaAdInfo) mediaInfo);
                    }
                }
            }
        }

        // volumePercentage is passed through unchanged; it is not derived from getVolume.
        @Override
        public void onVolumeChanged(TPAdMediaInfo adMediaInfo, int volumePercentage) {
            for (MediaAdPlayerCallback callback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Object mediaInfo = adMediaInfoMap.get(adMediaInfo.hashCode() + "");
                    if (mediaInfo != null && mediaInfo instanceof MediaAdInfo) {
                        callback.onVolumeChanged((MediaAdInfo) mediaInfo, volumePercentage);
                    }
                }
            }
        }
    };
}
