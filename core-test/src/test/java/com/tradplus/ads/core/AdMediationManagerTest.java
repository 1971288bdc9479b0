/*
 * Checks how AdMediationManager settles a waterfall with a server-side bid, a client-side bid and
 * a source without a token. The test sets each source's price, loads the unit and inspects the
 * winning AdCache, the failed sources, the adapters' log lines and the notices the AdServer
 * received. In the first case the server bid wins at 3.0 and the loaded cache is the one handed
 * out for showing; after the show no ready ad is left. In the second case the client bid wins at
 * 4.0 and the server bidder gets a loss notice.
 */
package com.tradplus.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tradplus.ads.columbus.ColumbusInterstitial;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.kwai.KwaiInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.AdServer;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdMediationManagerTest {

    /**
     * Returns true only on an exact message match among log entries with the given tag.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serverBidWinsLoadsWithItsPayloadAndShows_clientBidderHearsItLost() throws Exception {
        AdServer server = CoreTestSupport.start();
        // The server bid at 3.0 beats the client bid at 2.0.
        StandIn.setPrice("bida-s2s", 3.0);
        StandIn.setPrice("bida-c2s", 2.0);

        CoreTestSupport.Recorder recorder = CoreTestSupport.load("bid_a");

        AdCache winner = recorder.loaded;
        assertEquals("as-a-s2s", winner.getConfigBean().getAdsource_placement_id());
        assertTrue(winner.getAdapter() instanceof ColumbusInterstitial);
        // the adapter loaded with the ad server's payload for its token
        assertTrue(logged("ColumbusInterstitial", "InterstitialAd.loadAd: columbus-token-bida-s2s@3.0"));
        // The client bidder's loss line carries the winning price 3.0.
        assertTrue(logged("KwaiBid", "lose bida-c2s 0 3.0"));
        // the source without a token is skipped, though its configured eCPM is the highest
        assertEquals(1, recorder.failedSources.size());
        assertEquals("as-a-notoken", recorder.failedSources.get(0));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=as-a-s2s&event=win&price=3.0"));

        // The winner is the same cache handed out for showing; once shown it is used up, so
        // getReadyAd then returns null.
        assertSame(winner, AdCacheManager.getInstance().getAdCacheToShow("bid_a"));
        assertEquals("shown", CoreTestSupport.show(winner).get(0));
        assertNull(AdCacheManager.getInstance().getReadyAd("bid_a"));
    }

    @Test
    public void clientBidWinsOnTheAdapterThatBid_serverBidderGetsItsLossNotice() throws Exception {
        AdServer server = CoreTestSupport.start();
        // This time the client bid at 4.0 beats the server bid at 1.5.
        StandIn.setPrice("bidb-s2s", 1.5);
        StandIn.setPrice("bidb-c2s", 4.0);

        CoreTestSupport.Recorder recorder = CoreTestSupport.load("bid_b");

        assertEquals("as-b-c2s", recorder.loaded.getConfigBean().getAdsource_placement_id());
        assertTrue(recorder.loaded.getAdapter() instanceof KwaiInterstitial);
        // The loss notice carries reason 102 and the winning price 4.0; the prefix match allows
        // more query parameters after it.
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=as-b-s2s&event=loss&reason=102&price=4.0"));
        CoreTestSupport.show(AdCacheManager.getInstance().getAdCacheToShow("bid_b"));
        // the adapter that shows is the one that bid: it reports the win at its own bid price
        assertTrue(logged("KwaiBid", "win bidb-c2s 4.0"));
    }
}
