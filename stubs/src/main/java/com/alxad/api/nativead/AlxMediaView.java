/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class AlxMediaView extends FrameLayout {

    public AlxMediaView(Context context) {
        super(context);
    }

    public void setMediaContent(AlxMediaContent mediaContent) {
    }
}
