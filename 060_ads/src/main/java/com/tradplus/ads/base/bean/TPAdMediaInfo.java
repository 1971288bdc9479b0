package com.tradplus.ads.base.bean;

/** The media of a video ad that the app's player plays. */
public class TPAdMediaInfo {

    private final String url;

    public TPAdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
