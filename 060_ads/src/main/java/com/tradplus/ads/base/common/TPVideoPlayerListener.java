package com.tradplus.ads.base.common;

/** What the app hands in when its player is reached through another object. */
public interface TPVideoPlayerListener {

    /** The app's TPVideoAdPlayer. */
    Object getTPVideoPlayer();
}
