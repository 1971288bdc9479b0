/*
 * Loads the oppo full-screen units through Jobs.fullScreen and checks their ordered events after
 * show. Client-side bidding runs through CoreTestSupport.load, which returns a Recorder holding
 * the winning AdCache and the sources that failed. The winner is then checked against
 * AdCacheManager and shown through CoreTestSupport.show.
 */
package com.tradplus.ads.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.tradplus.ads.Jobs;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.StandIn;

/**
 * The oppo jobs that TradPlusViewTest doesn't run (its banner, native and splash do): the
 * interstitial and the rewarded video of TradPlusInterstitialExt, and client-side bidding through
 * AdMediationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "oppo_interstitial");
        // Only "loaded" is recorded before show.
        assertEquals(Collections.singletonList("loaded"), unit.events);
        assertTrue(unit.ext.isReady());

        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), unit.events);
    }

    @Test
    public void aRewardedVideoRewardsWithTheUnitsCurrencyBeforeItCloses() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "oppo_reward");
        assertEquals(Collections.singletonList("loaded"), unit.events);

        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The unit's currency, 3 "gems", must be recorded between "shown" and "dismissed".
        assertEquals(Arrays.asList("loaded", "shown", "rewarded:gems:3", "dismissed"), unit.events);
    }

    @Test
    public void anEmptyPlacementIdFailsTheLoadAndLeavesNothingToShow() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "oppo_empty");
        assertEquals(1, unit.events.size());
        // Only the "failed:" prefix is checked, so any error code passes, but exactly one event is
        // allowed; the event is the assertion message.
        assertTrue(unit.events.get(0), unit.events.get(0).startsWith("failed:"));
        assertFalse(unit.ext.isReady());
        assertFalse(unit.ext.show());
    }

    @Test
    public void theHighestClientBidOutranksTheWaterfallAndItsAdapterShowsTheAdItBidWith() throws Exception {
        // Both prices are set before the load so the bids resolve at 2.0 and 5.0.
        StandIn.setPrice("oppo-bid-low", 2.0);
        StandIn.setPrice("oppo-bid-high", 5.0);

        CoreTestSupport.Recorder recorder = CoreTestSupport.load("oppo_bid");

        AdCache winner = recorder.loaded;
        assertEquals("oppo-bid-2", winner.getConfigBean().getAdsource_placement_id());
        // the bid's eCPM is the source's price, above the waterfall source's 3.0
        assertEquals(5.0, winner.getEcpm(), 0);
        // The losing bid and the waterfall source don't appear as failed sources.
        assertTrue(recorder.failedSources.isEmpty());
        InterstitialAd ad = (InterstitialAd) winner.getAdapter().getNetworkObjectAd();
        // The network ad reports the winning price as the int 5.
        assertEquals(5, ad.getECPM());

        // The cache the manager would show for the unit must be the same object that the load
        // recorded as loaded.
        assertSame(winner, AdCacheManager.getInstance().getAdCacheToShow("oppo_bid"));
        assertEquals(Arrays.asList("shown", "closed"), CoreTestSupport.show(winner));
    }
}
