/*
 * Runs the moloco banner, interstitial, rewarded, native and server-bid units through the Jobs
 * helpers after Jobs.start, and checks the event strings each unit records. Jobs.fullScreen
 * returns a unit that can show at once. For view units Jobs.waitFor blocks until an event is
 * recorded. The bid test reads AdServer's recorded bidding requests and the adapter's fields, and
 * waits for the win notice through CoreTestSupport.
 */
package com.tradplus.ads.moloco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.AdServer;
import standin.StandIn;

/** The moloco adapters' jobs, from the program's start through the core paths that create them. */
@RunWith(RobolectricTestRunner.class)
public class MolocoJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void aBannerOfTheConfiguredSizeShowsAndReportsAClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "moloco_banner");
        Jobs.waitFor(unit.events, "shown");
        // The first child is the banner view the adapter placed; tapping it must record the click.
        unit.view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aBannerOfAnUnknownSizeFails() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "moloco_banner_size");
        // The list is checked straight after Jobs.view returns, with no wait, so the failure must
        // already be recorded by then.
        assertEquals("[failed]", unit.events.toString());
        assertEquals(0, unit.view.getChildCount());
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "moloco_interstitial");
        // No load call is made; Jobs.fullScreen has already loaded the unit, so show succeeds at
        // once.
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsBeforeItCloses() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "moloco_reward");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward of 3 "stars" must be recorded between "shown" and "dismissed".
        assertEquals("[loaded, shown, rewarded:stars:3, dismissed]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutWithItsAssetsAndShown() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "moloco_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("Moloco ad moloco-native", title.getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aServerBidWinsWithTheTokensPriceAndLoadsWithItsPayload() throws Exception {
        AdServer server = Jobs.server();
        // The price is set before the load so that the bid is priced at 3.0.
        StandIn.setPrice("moloco-bid", 3.0);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("moloco_bid");

        AdCache winner = recorder.loaded;
        assertEquals("moloco-as-bid", winner.getConfigBean().getAdsource_placement_id());
        boolean priced = false;
        for (AdServer.Call call : server.calls("/api/v2/bidding")) {
            // The flag is OR-ed across every bidding request, so one request carrying the
            // adapter's token is enough.
            priced |= call.body.contains("\"token\":\"moloco-token-moloco-key\"");
        }
        assertTrue(priced);
        assertEquals("moloco-token-moloco-key@3.0", Jobs.field(winner.getAdapter(), "serverBiddingAdm"));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=moloco-as-bid&event=win&price=3.0"));
    }

    @Test
    public void anEmptyPlacementIdFailsTheLoad() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "moloco_empty");
        // An empty placement id surfaces as NETWORK_NO_FILL, already recorded when Jobs.fullScreen
        // returns.
        assertEquals("[failed:NETWORK_NO_FILL]", unit.events.toString());
    }
}
