package com.tradplus.ads.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The SDK's global state: the application Context and the Activity in the foreground, which the
 * adapters load and show on. {@link #init} is the program's start.
 */
public class GlobalTradPlus {

    private static final String SDK_VERSION = "1.0.0";

    private static volatile GlobalTradPlus sInstance;

    private Context mContext;
    private Activity mActivity;

    public static GlobalTradPlus getInstance() {
        if (sInstance == null) {
            synchronized (GlobalTradPlus.class) {
                if (sInstance == null) {
                    sInstance = new GlobalTradPlus();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the SDK: records the application Context, and follows the Activity in the foreground
     * from here on. An Activity passed here is taken as the current one; a second call with the same
     * application does nothing more.
     */
    public synchronized void init(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        if (mContext == context.getApplicationContext()) {
            return;
        }
        mContext = context.getApplicationContext();
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mActivity == activity) {
                    mActivity = null;
                }
            }
        });
    }

    /** The application Context, or null before {@link #init}. */
    public Context getContext() {
        return mContext;
    }

    /** The Activity in the foreground, or null when there is none. */
    public Activity getActivity() {
        return mActivity;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The WeChat app id for networks that open mini programs; none is configured. */
    public String getWxAppId() {
        return null;
    }

    /** Whether the user accepted the privacy terms; the SDK asks no consent of its own. */
    public boolean isPrivacyUserAgree() {
        return true;
    }
}
