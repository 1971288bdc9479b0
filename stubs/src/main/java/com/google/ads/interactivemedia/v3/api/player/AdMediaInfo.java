/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the media
 * of an ad, named by its URL.
 */
package com.google.ads.interactivemedia.v3.api.player;

public class AdMediaInfo {

    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
