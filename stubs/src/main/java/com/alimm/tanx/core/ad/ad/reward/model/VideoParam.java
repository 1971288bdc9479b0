/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.ad.reward.model;

/** How a video plays. */
public class VideoParam {
    public VideoParam(boolean mute) {
    }
}
