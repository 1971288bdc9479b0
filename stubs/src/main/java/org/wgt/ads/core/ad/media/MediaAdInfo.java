/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * media of an ad, named by its URL.
 */
package org.wgt.ads.core.ad.media;

public class MediaAdInfo {

    private final String url;

    public MediaAdInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
