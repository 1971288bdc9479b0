/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the size asked of an ad's video view.
 */
package com.hihonor.adsdk.common.video;

public class AdVideoSize {

    private final int width;
    private final int height;

    public AdVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
