/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: a
 * loaded native ad, its assets built from the ad unit id.
 */
package org.wgt.ads.core.manager.nativead;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

public class BeesNativeAd {

    private final String adUnitId;
    private final View mediaView;
    private final NativeAdImage iconImage;

    public BeesNativeAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        int color = 0xff000000 | adUnitId.hashCode();
        ImageView media = new ImageView(context);
        media.setImageDrawable(new ColorDrawable(color));
        mediaView = media;
        iconImage = new NativeAdImage(new ColorDrawable(color));
    }

    public View getMediaView() {
        return mediaView;
    }

    public NativeAdImage getIconImage() {
        return iconImage;
    }

    public String getTitle() {
        return "Bees ad " + adUnitId;
    }

    public String getBody() {
        return "An ad for unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Bees advertiser";
    }

    public Double getStarRating() {
        return 3 + (adUnitId.hashCode() & 0x7fffffff) % 21 / 10.0;
    }
}
