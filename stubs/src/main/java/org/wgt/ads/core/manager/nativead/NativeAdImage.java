/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: a
 * native ad image.
 */
package org.wgt.ads.core.manager.nativead;

import android.graphics.drawable.Drawable;

public class NativeAdImage {

    private final Drawable drawable;

    public NativeAdImage(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
