/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the request's preferences, which name the placement (its ad tag).
 */
package com.magnite.sdk.adsbase.model;

public class AdPreferences {

    private String adTag;

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public String getAdTag() {
        return adTag;
    }
}
