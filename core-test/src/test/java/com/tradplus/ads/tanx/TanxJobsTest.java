/*
 * Loads the tanx full-screen units through Jobs.fullScreen and the native and splash units through
 * Jobs.view, then checks their ordered events. Client-side bidding and a native waterfall run
 * through CoreTestSupport.load, whose Recorder gives the loaded AdCache and the ids of the sources
 * that failed. The bid test reads the winning network ad's bid info, and the native test reads the
 * render view of the ad that loaded.
 */
package com.tradplus.ads.tanx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.tradplus.ads.Jobs;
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
 * The tanx jobs: the interstitial and the rewarded video of TradPlusInterstitialExt, the native and
 * the splash of TradPlusView, and client-side bidding through AdMediationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TanxJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "tanx_interstitial");
        assertEquals(Collections.singletonList("loaded"), unit.events);
        assertTrue(unit.ext.isReady());

        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), unit.events);
    }

    @Test
    public void aRewardedVideoRewardsWithTheUnitsCurrencyBeforeItCloses() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "tanx_reward");
        assertEquals(Collections.singletonList("loaded"), unit.events);

        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The unit's currency, 7 "stars", must be recorded before "dismissed".
        assertEquals(Arrays.asList("loaded", "shown", "rewarded:stars:7", "dismissed"), unit.events);
    }

    @Test
    public void aTemplateNativeShowsItsExpressViewInTheViewAndReportsATap() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "tanx_native");
        Jobs.waitFor(unit.events, "shown");
        assertEquals(Arrays.asList("loaded", "shown"), unit.events);
        // The template native's express view is the view's first child, and its own first child is
        // the TextView that holds the title.
        TanxAdView adView = (TanxAdView) unit.view.getChildAt(0);
        assertEquals("Tanx ad tanx-native", ((TextView) adView.getChildAt(0)).getText().toString());

        // A tap on the express view itself counts as the ad's click.
        adView.performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), unit.events);
    }

    @Test
    public void aSplashShowsInTheViewAndIsDismissedWhenItEnds() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "tanx_splash");
        Jobs.waitFor(unit.events, "closed");
        assertEquals(Arrays.asList("loaded", "shown", "dismissed", "closed"), unit.events);
        // The splash's TanxAdView stays in the view after "closed".
        assertTrue(unit.view.getChildAt(0) instanceof TanxAdView);
    }

    @Test
    public void theHighestClientBidWinsAndItsAdapterShowsTheAdItMarkedWon() throws Exception {
        StandIn.setPrice("tanx-bid-low", 2.0);
        // Both prices are set before the load so the bids resolve at 2.0 and 5.0.
        StandIn.setPrice("tanx-bid-high", 5.0);

        CoreTestSupport.Recorder recorder = CoreTestSupport.load("tanx_bid");

        AdCache winner = recorder.loaded;
        assertEquals("tanx-bid-2", winner.getConfigBean().getAdsource_placement_id());
        assertEquals(5.0, winner.getEcpm(), 0);
        assertTrue(recorder.failedSources.isEmpty());
        // the ad loaded while bidding, marked won at its own price, is the one that is kept
        ITanxAd ad = (ITanxAd) winner.getAdapter().getNetworkObjectAd();
        assertEquals(5, ad.getBidInfo().getBidPrice());
        // The ad must carry the winning price of 5 and a bid result of true.
        assertTrue(ad.getBiddingInfo().getBidResult());

        // CoreTestSupport.show returns the events of showing the winner, expected as "shown" then
        // "closed".
        assertEquals(Arrays.asList("shown", "closed"), CoreTestSupport.show(winner));
    }

    @Test
    public void aMissingAppKeyFailsTheInit() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "tanx_noappkey");
        assertEquals(1, unit.events.size());
        // Only the "failed:" prefix is checked, and exactly one event is allowed.
        assertTrue(unit.events.get(0), unit.events.get(0).startsWith("failed:"));
        assertFalse(unit.ext.isReady());
    }

    @Test
    public void aNativeSourceWithoutIsTemplateRenderingFailsAndTheNextSourceLoads() throws Exception {
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("tanx_native_untyped");

        // The first source fails and the next one loads, so the failed list holds only tanx-nat-1.
        assertEquals(Collections.singletonList("tanx-nat-1"), recorder.failedSources);
        assertEquals("tanx-nat-2", recorder.loaded.getConfigBean().getAdsource_placement_id());
        TanxNativeAd ad = (TanxNativeAd) recorder.loaded.getAdObj();
        // The ad that did load must render through a TanxAdView.
        assertTrue(ad.getRenderView() instanceof TanxAdView);
    }
}
