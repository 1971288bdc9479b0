/* Stand-in for the Maticoo SDK (outside code that can't be had here): native video events. */
package com.zmaticoo.sdk.ads.nativead;

public interface VideoLifecycleCallbacks {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoEnd();

    void onVideoMute(boolean muted);
}
