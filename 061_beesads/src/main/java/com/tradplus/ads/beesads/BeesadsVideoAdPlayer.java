/*
 * Adapts an IMA VideoAdPlayer to the MediaAdPlayer interface. Load, play, pause and stop requests
 * arrive with a MediaAdInfo, are turned into an AdMediaInfo built from the same URL, and are
 * forwarded to the wrapped player. Two maps keyed by hash-code strings link each pair in both
 * directions. loadAd fills them, the control methods read imaInfoMap, and one shared IMA listener
 * reads adMediaInfoMap to turn IMA events back into MediaAdInfo events for the registered
 * callbacks. loadAd must run for an ad before play, pause or stop can reach the player.
 */
package com.tradplus.ads.beesads;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.tradplus.ads.base.GlobalTradPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wgt.ads.core.ad.media.MediaAdInfo;
import org.wgt.ads.core.ad.media.MediaAdPlayer;
import org.wgt.ads.core.ad.media.MediaProgressUpdate;

public class BeesadsVideoAdPlayer implements MediaAdPlayer {

    private final String TAG = "BeesadsVideoAdPlayer";
    /**
     * The wrapped player: it receives every translated command, and its events come back through
     * videoAdPlayerCallback.
     */
    private VideoAdPlayer videoAdPlayer;
    /**
     * Listeners that videoAdPlayerCallback fans out to, in the order they were added. The list
     * does not reject duplicates, so a callback added twice gets each event twice, and remove
     * drops only one copy.
     */
    private final List<MediaAdPlayer.MediaAdPlayerCallback> adCallbacks = new ArrayList();
    // IMA AdMediaInfo hash code -> the MediaAdInfo it was created for
    private Map<String, MediaAdInfo> adMediaInfoMap = new HashMap<>();
    // MediaAdInfo hash code -> the IMA AdMediaInfo created for it
    private Map<String, AdMediaInfo> imaInfoMap = new HashMap<>();

    /**
     * Last progress forwarded by onAdProgress. It is assigned inside the callback loop, so it
     * stays null, and getAdProgress reports not ready, until IMA reports progress for a loaded ad
     * while at least one callback is registered.
     */
    private VideoProgressUpdate mVideoProgressUpdate;

    public BeesadsVideoAdPlayer(VideoAdPlayer videoAdPlayer) {
        this.videoAdPlayer = videoAdPlayer;
    }

    @Override
    public void addCallback(MediaAdPlayerCallback callback) {
        Log.i(TAG, "addCallback: ");
        if (callback != null) adCallbacks.add(callback);
        // The shared IMA listener is handed to the wrapped player on each call, including calls
        // with a null callback.
        if (videoAdPlayerCallback != null) videoAdPlayer.addCallback(videoAdPlayerCallback);
    }

    /**
     * Finds the AdMediaInfo that loadAd created for this MediaAdInfo. It returns null for a null
     * info or one never loaded, and in that case pause, play and stop do nothing.
     */
    private AdMediaInfo getAdMediaInfoByImaInfo(MediaAdInfo info) {
        if (info == null) {
            return null;
        }

        // A hash code of -42 gives the key "-42". The lookup therefore works only while
        // MediaAdInfo.hashCode returns the same value it had at loadAd.
        String imaInfoKey = info.hashCode() + "";
        if (TextUtils.isEmpty(imaInfoKey)) {
            return null;
        }

        return imaInfoMap.get(imaInfoKey);
    }

    @Override
    public void loadAd(MediaAdInfo mediaAdInfo) {
        Log.i(TAG, "loadad: " + mediaAdInfo);
        if (mediaAdInfo != null) {
            String url = mediaAdInfo.getUrl();
            // A null or empty URL drops the request without touching the maps or the player. Later
            // play, pause or stop calls for that info then find nothing and also do nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // A new AdMediaInfo is built on each load, so loading the same MediaAdInfo again
            // replaces its entry in imaInfoMap.
            AdMediaInfo adMediaInfo = new AdMediaInfo(url);
            String imaKey = adMediaInfo.hashCode() + "";
            // Both directions are recorded before the load is forwarded, so events the player
            // raises for this ad can already be mapped back.
            adMediaInfoMap.put(imaKey, mediaAdInfo);

            String key = mediaAdInfo.hashCode() + "";
            imaInfoMap.put(key, adMediaInfo);

            // No pod information is passed to the IMA player.
            videoAdPlayer.loadAd(adMediaInfo, null);
        }
    }

    @Override
    public void pauseAd(MediaAdInfo mediaAdInfo) {
        Log.i(TAG, "pause: " + mediaAdInfo);
        if (mediaAdInfo != null) {
            String url = mediaAdInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            AdMediaInfo adMediaInfo = getAdMediaInfoByImaInfo(mediaAdInfo);
            if (adMediaInfo != null) {
                videoAdPlayer.pauseAd(adMediaInfo);
            }
        }
    }

    @Override
    public void playAd(MediaAdInfo mediaAdInfo) {
        Log.i(TAG, "play: " + mediaAdInfo);
        if (mediaAdInfo != null) {
            String url = mediaAdInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            AdMediaInfo adMediaInfo = getAdMediaInfoByImaInfo(mediaAdInfo);
            if (adMediaInfo != null) {
                videoAdPlayer.playAd(adMediaInfo);
            }
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release: ");
        // Only the wrapped player is released; the callback list and both maps are left as they
        // are.
        videoAdPlayer.release();
    }

    @Override
    public void removeCallback(MediaAdPlayerCallback callback) {
        Log.i(TAG, "removecallback: ");
        if (callback != null) {
            adCallbacks.remove(callback);
        }
        // The single shared IMA listener is unregistered only once no callbacks remain in
        // adCallbacks, so the others keep receiving IMA events.
        if (videoAdPlayerCallback != null && adCallbacks.isEmpty()) videoAdPlayer.removeCallback(videoAdPlayerCallback);
    }

    @Override
    public void stopAd(MediaAdInfo mediaAdInfo) {
        Log.i(TAG, "stop: ");
        if (mediaAdInfo != null) {
            String url = mediaAdInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Stopping leaves the pair in both maps, so the same MediaAdInfo still resolves to its
            // AdMediaInfo afterwards.
            AdMediaInfo adMediaInfo = getAdMediaInfoByImaInfo(mediaAdInfo);
            if (adMediaInfo != null) {
                videoAdPlayer.stopAd(adMediaInfo);
            }
        }
    }

    @Override
    public MediaProgressUpdate getAdProgress() {
        if (mVideoProgressUpdate != null) {
            // Copies the last IMA progress into a new MediaProgressUpdate, passing the millisecond
            // values through unchanged.
            long currentTimeMs = mVideoProgressUpdate.getCurrentTimeMs();
            long durationMs = mVideoProgressUpdate.getDurationMs();
            return new MediaProgressUpdate(currentTimeMs, durationMs);
        }
        return MediaProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    /**
     * Gets the current volume as a percentage of the maximum volume on the device.
     *
     * @return the volume percentage, from 0 to 100.
     */
    @Override
    public int getVolume() {
        Log.i(TAG, "getVolume: ");
        // The app context comes from GlobalTradPlus. Without a context, or without an
        // AudioManager, the volume reads as 0.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            return 0;
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                double streamVolume = (double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                double streamMaxVolume = (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: a music stream at 7 of a maximum 15 gives 7 / 15 * 100 = 46.67,
                // truncated by the int cast to 46. A maximum of 0 or less returns 0 before any
                // division.
                return streamMaxVolume <= 0 ? 0 : (int) (streamVolume / streamMaxVolume * 100.0);
            } else {
                return 0;
            }
        }
    }

    /**
     * The single listener registered on the wrapped player. Each event is mapped back through
     * adMediaInfoMap and passed to every entry in adCallbacks. Events with a null info, or with an
     * info that loadAd did not create, are dropped; the events other than progress also drop an
     * empty URL.
     */
    private VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo && videoProgressUpdate != null) {
                        // Overwritten once per callback with the same value, which is why nothing
                        // is stored when the callback list is empty.
                        mVideoProgressUpdate = videoProgressUpdate;
                        // A separate MediaProgressUpdate is built for each callback from the
                        // stored IMA values.
                        adCallback.onAdProgress((MediaAdInfo) o, new MediaProgressUpdate(mVideoProgressUpdate.getCurrentTimeMs(), mVideoProgressUpdate.getDurationMs()));
                    }
                }
            }
        }

        @Override
        public void onBuffering(AdMediaInfo adMediaInfo) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    // Unlike onAdProgress, this and the later per-ad events check for a non-empty
                    // URL before the map lookup.
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        adCallback.onBuffering((MediaAdInfo) o);
                    }
                }
            }
        }

        @Override
        public void onContentComplete() {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                adCallback.onContentComplete();
            }
        }

        @Override
        public void onEnded(AdMediaInfo adMediaInfo) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        // Ending does not remove the pair from the maps, so later events for the
                        // same AdMediaInfo are still delivered.
                        adCallback.onEnded((MediaAdInfo) o);
                    }
                }
            }
        }

        @Override
        public void onError(AdMediaInfo adMediaInfo) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        // Errors are reported per ad only; no state here is cleared on error, and
                        // the last progress stays as it was.
                        adCallback.onError((MediaAdInfo) o);
                    }
                }
            }
        }

        @Override
        public void onLoaded(AdMediaInfo adMediaInfo) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        adCallback.onLoaded((MediaAdInfo) o);
                    }
                }
            }
        }

        @Override
        public void onPause(AdMediaInfo adMediaInfo) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        adCallback.onPause((MediaAdInfo) o);
                    }
                }
            }
        }

        @Override
        public void onPlay(AdMediaInfo adMediaInfo) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        adCallback.onPlay((MediaAdInfo) o);
                    }
                }
            }
        }

        @Override
        public void onResume(AdMediaInfo adMediaInfo) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        adCallback.onResume((MediaAdInfo) o);
                    }
                }
            }
        }

        @Override
        public void onVolumeChanged(AdMediaInfo adMediaInfo, int percentage) {
            for (MediaAdPlayer.MediaAdPlayerCallback adCallback : adCallbacks) {
                if (adMediaInfo != null) {
                    String url = adMediaInfo.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    int hashCode = adMediaInfo.hashCode();
                    Object o = adMediaInfoMap.get(hashCode + "");
                    if (o != null && o instanceof MediaAdInfo) {
                        // The percentage from IMA is passed through unchanged; it is not checked
                        // against getVolume.
                        adCallback.onVolumeChanged((MediaAdInfo) o, percentage);
                    }
                }
            }
        }
    };
}
