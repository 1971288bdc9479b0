/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which can't be had here: a
 * banner size in dp. An inline adaptive size is as wide as asked and at most as high as the given
 * height (or the screen's height in the current orientation).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;
    private final boolean inlineAdaptive;

    public AdSize(int width, int height) {
        this(width, height, false);
    }

    private AdSize(int width, int height, boolean inlineAdaptive) {
        this.width = width;
        this.height = height;
        this.inlineAdaptive = inlineAdaptive;
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight, true);
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new AdSize(width, (int) (metrics.heightPixels / metrics.density), true);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AdSize)) {
            return false;
        }
        AdSize size = (AdSize) other;
        return width == size.width && height == size.height && inlineAdaptive == size.inlineAdaptive;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 2 + (inlineAdaptive ? 1 : 0);
    }

    @Override
    public String toString() {
        return width + "x" + height + (inlineAdaptive ? "_inline_adaptive" : "");
    }
}
