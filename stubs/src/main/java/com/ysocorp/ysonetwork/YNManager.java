/*
 * Stand-in for the YSO Network SDK (com.ysocorp.ysonetwork), which can't be had here: the load
 * and display callbacks.
 */
package com.ysocorp.ysonetwork;

import android.view.View;

import com.ysocorp.ysonetwork.enums.YNEnumActionError;

public class YNManager {

    public interface ActionLoad {
        void onLoad(YNEnumActionError error);
    }

    public interface ActionDisplay {
        void onDisplay(View view);

        void onClick();

        void onClose(boolean display, boolean complete);
    }
}
