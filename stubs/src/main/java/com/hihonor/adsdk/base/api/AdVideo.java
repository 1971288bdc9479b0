/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the video of an ad that has one (the stand-in's ads have none).
 */
package com.hihonor.adsdk.base.api;

import android.view.View;
import android.widget.ImageView;

import com.hihonor.adsdk.common.video.AdVideoSize;

public interface AdVideo {
    View getVideoView(AdVideoSize size);

    void setVideoCoverScaleType(ImageView.ScaleType scaleType);

    void pause();

    void resume();

    void setMuted(boolean muted);

    void start(boolean autoPlay);

    void releasePlayer();
}
