/*
 * Detaches a view from its parent when that parent is a ViewGroup; a null view, or one with no
 * such parent, is left as it is.
 */
package com.tradplus.ads.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** View helpers. */
public class Views {

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
