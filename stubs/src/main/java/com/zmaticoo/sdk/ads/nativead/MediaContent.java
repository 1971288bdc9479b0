/* Stand-in for the Maticoo SDK (outside code that can't be had here): a native ad's media; the stand-in's ads are images, with no video. */
package com.zmaticoo.sdk.ads.nativead;

public class MediaContent {

    private final VideoController videoController = new VideoController();

    public boolean hasVideoContent() {
        return false;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
