package com.tradplus.ads.common.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.RelativeLayout;

/** The full-screen container in which the Unity plug-in places an ad view. */
public class ScreenUtil {

    /**
     * An empty container, detached from any parent, that places its child at a position: 0 to 2
     * top left, centre and right, 3 centre, 4 to 6 bottom left, centre and right.
     */
    public static RelativeLayout prepLayout(int position, RelativeLayout layout, Activity activity) {
        if (layout == null) {
            layout = new RelativeLayout(activity);
        } else {
            Views.removeFromParent(layout);
            layout.removeAllViews();
        }
        int gravity;
        switch (position) {
            case 1:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 3:
                gravity = Gravity.CENTER;
                break;
            case 4:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 5:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 6:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
        }
        layout.setGravity(gravity);
        return layout;
    }

    public static float getScreenDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
