/* Stand-in for the Maticoo SDK (outside code that can't be had here): an ad image, already fetched. */
package com.zmaticoo.sdk.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class AdImage {

    private final Drawable drawable;

    AdImage(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** The stand-in's images come fetched, with no address. */
    public Uri getUri() {
        return null;
    }
}
