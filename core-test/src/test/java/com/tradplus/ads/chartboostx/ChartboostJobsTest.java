/*
 * Runs the Chartboost interstitial and rewarded adapters end to end through Jobs, checking the
 * ordered events each unit reports after show. It also checks that the SDK is marked inited for
 * the app, and that a rewarded load does not disturb an interstitial already loaded. A last test
 * covers a unit without a placement id, which fails to load and cannot show.
 */
package com.tradplus.ads.chartboostx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.mobileads.util.AppKeyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Chartboost jobs: interstitial and rewarded units, which report through the video events. */
@RunWith(RobolectricTestRunner.class)
public class ChartboostJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void anInterstitialShowsUntilDismissed() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "chartboostx_interstitial");
        // the SDK started with the app's id and signature
        assertTrue(AppKeyManager.getInstance().isInited("chartboost-app", AppKeyManager.AdType.INTERSTITIAL));
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsAndIsDismissedNotClicked() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "chartboostx_reward");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward carries the unit's currency, stars and 2, and no "clicked" appears between
        // shown and dismissed.
        assertEquals("[loaded, shown, rewarded:stars:2, dismissed]", unit.events.toString());
    }

    @Test
    public void anInterstitialStillShowsAfterARewardedVideoLoads() throws Exception {
        Jobs.FullScreenUnit interstitial = Jobs.fullScreen(activity, "chartboostx_interstitial");
        // The rewarded load runs after the interstitial's and must not stop the interstitial from
        // showing.
        Jobs.fullScreen(activity, "chartboostx_reward");
        assertTrue(interstitial.ext.show());
        Jobs.waitFor(interstitial.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", interstitial.events.toString());
    }

    @Test
    public void withoutAPlacementIdNothingIsReadyToShow() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "chartboostx_noplacement");
        // A missing placement id ends the load as NETWORK_NO_FILL, so both isReady and show return
        // false.
        assertEquals("[failed:NETWORK_NO_FILL]", unit.events.toString());
        assertFalse(unit.ext.isReady());
        assertFalse(unit.ext.show());
    }
}
