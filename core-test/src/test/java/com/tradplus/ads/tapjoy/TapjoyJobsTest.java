/*
 * Drives Tapjoy full-screen units end to end on a Robolectric activity, checking each unit's
 * callbacks as an ordered list of event strings. loadAndShow needs the unit to be loaded before it
 * calls show, and it returns only after "dismissed" has arrived. balance() turns Tapjoy's
 * asynchronous currency callback into a plain int. The offerwall test reads it before the show and
 * after it, so it can check both the payout and the emptied balance.
 */
package com.tradplus.ads.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;
import com.tradplus.ads.Jobs;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandIn;

/** Tapjoy's interstitial, rewarded video and offerwall on the older full-screen path. */
@RunWith(RobolectricTestRunner.class)
public class TapjoyJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own activity from Jobs.start, and every unit in that test is created
        // against it.
        activity = Jobs.start();
    }

    private Jobs.FullScreenUnit loadAndShow(String adUnitId) throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, adUnitId);
        // Jobs.fullScreen hands the unit back with its load already reported, so exactly one event
        // is present before show is called.
        assertEquals("[loaded]", unit.events.toString());
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        return unit;
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        assertEquals("[loaded, shown, dismissed]", loadAndShow("tapjoy_interstitial").events.toString());
    }

    @Test
    public void aRewardedVideoRewardsWithTheConfigsCurrencyWhenItCompletes() throws Exception {
        assertEquals("[loaded, shown, rewarded:gems:7, dismissed]", loadAndShow("tapjoy_reward").events.toString());
    }

    @Test
    public void anOfferwallRewardsTheWholeBalanceAndSpendsIt() throws Exception {
        StandIn.setPrice("tj401", 2.0);
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "tapjoy_offerwall");
        // what other placements earned in this run is part of the balance the offerwall pays out
        int before = balance();
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // Worked example: if balance() returned 5, the expected event is "rewarded:coins:25",
        // which is the 20 this show adds on top of the earlier balance.
        assertEquals(Arrays.asList("loaded", "shown", "rewarded:coins:" + (before + 20), "dismissed"), unit.events);
        // A balance of zero after the show means the whole amount was paid out and spent, not just
        // this show's 20.
        assertEquals(0, balance());
    }

    @Test
    public void sourcesWithoutAnAppIdOrPlacementIdAreSkipped() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "tapjoy_noids");
        Jobs.waitFor(unit.events, "loaded");
        // the app hears of each source that failed, then of the one that loaded
        assertEquals("[failed:ADAPTER_CONFIGURATION_ERROR, failed:ADAPTER_CONFIGURATION_ERROR, loaded]", unit.events.toString());
        // After the two misconfigured sources fail, placement 406 is the one left in the cache as
        // ready.
        assertEquals("406", unit.ext.getTradPlusCacheController().getAnyReadyInterstitial().getAdSourcePId());
    }

    private static int balance() throws Exception {
        // -1 means that no answer has come yet, because a real balance is never negative. The
        // one-element array lets the anonymous listener write the result back.
        final int[] balance = {-1};
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(String currencyName, int amount) {
                balance[0] = amount;
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
            }
        });
        // The failure callback leaves the value at -1, so the wait condition stays false when
        // Tapjoy reports an error.
        CoreTestSupport.waitFor(() -> balance[0] >= 0);
        return balance[0];
    }
}
