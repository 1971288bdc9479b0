/* Stand-in for the Maticoo SDK (outside code that can't be had here): the controller of a native video. */
package com.zmaticoo.sdk.ads.nativead;

public class VideoController {

    /** The stand-in's native ads are images, so there is no video to report on. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }
}
