package com.tradplus.ads.mobileads.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tradplus.ads.base.GlobalTradPlus;

/** Tells the kinds of Context that the app passes apart. */
public class TPContextUtils {

    private static final TPContextUtils sInstance = new TPContextUtils();

    public static TPContextUtils getInstance(Context context) {
        return sInstance;
    }

    /** An Activity to show on: the context itself when it is one, else the foreground one, else null. */
    public Context compareContext(Context context) {
        if (context instanceof Activity) {
            return context;
        }
        return GlobalTradPlus.getInstance().getActivity();
    }

    /** Whether the app passed its Application rather than an Activity. */
    public boolean compareContextWithApplication(Context context) {
        return context instanceof Application;
    }
}
