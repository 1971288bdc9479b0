/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api.nativead;

public class AlxMediaContent {

    public boolean hasVideo() {
        return false;
    }

    public void setVideoLifecycleListener(VideoLifecycleListener listener) {
    }

    public abstract static class VideoLifecycleListener {
        public void onVideoStart() {
        }

        public void onVideoEnd() {
        }

        public void onVideoPlayError(int code, String msg) {
        }

        public void onVideoMute(boolean isMute) {
        }
    }
}
