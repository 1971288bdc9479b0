/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: a native request's preferences.
 */
package com.magnite.sdk.ads.nativead;

import com.magnite.sdk.adsbase.model.AdPreferences;

public class NativeAdPreferences extends AdPreferences {

    private int adsNumber = 1;
    /**
     * The bitmap download flag and both image sizes are stored but never read in this stub, so
     * they change nothing in a load.
     */
    private boolean autoBitmapDownload;
    private int secondaryImageSize;
    private int primaryImageSize;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }

    public NativeAdPreferences setSecondaryImageSize(int size) {
        this.secondaryImageSize = size;
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int size) {
        this.primaryImageSize = size;
        return this;
    }

    int getAdsNumber() {
        return adsNumber;
    }
}
