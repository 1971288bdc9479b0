/* Stand-in for the Maticoo SDK (outside code that can't be had here): the AdChoices mark of a native ad. */
package com.zmaticoo.sdk.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
