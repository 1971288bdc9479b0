/*
 * Checks that GlobalTradPlus, once given the Application through init, returns that same
 * Application as its context. It also checks that GlobalTradPlus follows the activity lifecycle:
 * an Activity set up under Robolectric becomes getActivity, and once that Activity is paused,
 * stopped and destroyed, getActivity is null.
 */
package com.tradplus.ads.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GlobalTradPlusTest {

    @Test
    public void startRecordsTheApplicationAndFollowsTheForegroundActivity() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().init(app);
        assertSame(app, GlobalTradPlus.getInstance().getContext());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), GlobalTradPlus.getInstance().getActivity());

        controller.pause().stop().destroy();
        assertNull(GlobalTradPlus.getInstance().getActivity());
    }
}
