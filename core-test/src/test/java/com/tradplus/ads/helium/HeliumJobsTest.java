/*
 * Runs the Helium interstitial and rewarded units end to end from Jobs.start, checking the ordered
 * events each unit records for a full show, for a reward paid in the unit's currency, and for a
 * load that fails.
 */
package com.tradplus.ads.helium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tradplus.ads.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Helium jobs, from the program's start through TradPlusInterstitialExt, on the Helium SDK
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HeliumJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started program and its Activity, and its units are loaded
        // against that Activity.
        activity = Jobs.start();
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "helium_interstitial");
        assertTrue(unit.events.toString(), unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsWithTheUnitsCurrency() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "helium_reward");
        assertTrue(unit.events.toString(), unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward event names the unit's currency and amount, here stars and 7, and falls
        // between shown and dismissed.
        assertEquals("[loaded, shown, rewarded:stars:7, dismissed]", unit.events.toString());
    }

    @Test
    public void anEmptyPlacementIdFailsTheLoad() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "helium_empty");
        // An empty placement id ends the load with one NETWORK_NO_FILL failure, and no ad is left
        // ready to show.
        assertEquals("[failed:NETWORK_NO_FILL]", unit.events.toString());
        assertFalse(unit.ext.isReady());
    }
}
