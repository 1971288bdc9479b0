/*
 * Exercises Unity Ads on the full-screen path and through the server-side bid. The rewarded test
 * loads, shows and compares the ordered callbacks, including the currency taken from the config.
 * The bid test reads the recorded bidding request, the markup stored in the winning adapter, and
 * the win and loss notices. The last test checks that sources with missing ids fail before a later
 * source loads.
 */
package com.tradplus.ads.unity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.AdServer;
import standin.StandIn;

/** Unity Ads' rewarded video and its server-side bid token. */
@RunWith(RobolectricTestRunner.class)
public class UnityJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }


    @Test
    public void aRewardedVideoRewardsWithTheConfigsCurrency() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "unity_reward");
        assertEquals("[loaded]", unit.events.toString());
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward event carries the currency name "stars" and the amount 4.
        assertEquals("[loaded, shown, rewarded:stars:4, dismissed]", unit.events.toString());
    }

    @Test
    public void theServerBidsOnTheTokenAndTheWinnerLoadsItsMarkup_theLoserGetsItsNotice() throws Exception {
        AdServer server = Jobs.server();
        StandIn.setPrice("unity-bid-a", 2.0);
        // unity-bid-b at 4.0 beats unity-bid-a at 2.0, so placement 2702 should load and 2701
        // should get the loss notice at 4.0.
        StandIn.setPrice("unity-bid-b", 4.0);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("unity_s2s");

        assertTrue(server.calls("/api/v2/bidding").get(0).body.contains("unity-token-unity-game-REWARDED"));
        assertEquals("2702", recorder.loaded.getConfigBean().getAdsource_placement_id());
        // Reads two fields in a row: the adapter's rewarded ad, then that ad's configuration,
        // which holds the markup it was loaded with.
        Object configuration = Jobs.field(Jobs.field(recorder.loaded.getAdapter(), "mRewardedAd"), "configuration");
        // The markup is the token from the bid request plus "@" and the winning price of 4.0.
        assertEquals("unity-token-unity-game-REWARDED@4.0", Jobs.field(configuration, "adMarkup"));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=2702&event=win&price=4.0"));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=2701&event=loss&reason=102&price=4.0"));
    }

    @Test
    public void sourcesWithoutAnAppIdOrPlacementIdAreSkipped() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "unity_noids");
        Jobs.waitFor(unit.events, "loaded");
        // Here each missing id reaches the app as NETWORK_NO_FILL, while the Tapjoy adapter
        // reports ADAPTER_CONFIGURATION_ERROR for the same case.
        assertEquals("[failed:NETWORK_NO_FILL, failed:NETWORK_NO_FILL, loaded]", unit.events.toString());
        assertEquals("2705", unit.ext.getTradPlusCacheController().getAnyReadyInterstitial().getAdSourcePId());
    }
}
