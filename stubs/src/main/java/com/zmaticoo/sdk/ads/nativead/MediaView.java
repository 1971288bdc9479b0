/* Stand-in for the Maticoo SDK (outside code that can't be had here): the view that holds a native ad's media. */
package com.zmaticoo.sdk.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
