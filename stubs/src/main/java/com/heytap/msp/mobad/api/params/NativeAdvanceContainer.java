/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.widget.FrameLayout;

/** The container that holds a self-rendered ad, whose showing counts as the ad being shown. */
public class NativeAdvanceContainer extends FrameLayout {
    public NativeAdvanceContainer(Context context) {
        super(context);
    }
}
