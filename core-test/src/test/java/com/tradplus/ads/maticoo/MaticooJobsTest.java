/*
 * Runs the maticoo banner, interstitial, rewarded, native, splash, interactive and server-bid
 * units end to end from Jobs.start. Each test checks the exact order of recorded events, and view
 * tests also click parts of the placed views. The bid test reads the bidding bodies the ad server
 * recorded, pulls out the token the adapter sent, and compares it with the payload the winning
 * adapter loaded with. The last test checks that a source with an empty config fails the unit only
 * once and adds no view.
 */
package com.tradplus.ads.maticoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AdServer;
import standin.StandIn;

/** The maticoo adapters' jobs, from the program's start through the core paths that create them. */
@RunWith(RobolectricTestRunner.class)
public class MaticooJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void aBannerShowsItsViewAndReportsClickAndClose() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "maticoo_banner");
        Jobs.waitFor(unit.events, "shown");
        // The banner's first child is the maticoo view. Clicking it reports clicked, and its close
        // control, found by the tag close, reports closed.
        ViewGroup banner = (ViewGroup) unit.view.getChildAt(0);
        banner.performClick();
        banner.findViewWithTag("close").performClick();
        assertEquals("[loaded, shown, clicked, closed]", unit.events.toString());
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "maticoo_interstitial");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsBeforeItCloses() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "maticoo_reward");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward, gems 7, is recorded before dismissed.
        assertEquals("[loaded, shown, rewarded:gems:7, dismissed]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutWithItsAssetsAndShown() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "maticoo_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("Maticoo ad maticoo-native", title.getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aSplashShowsInTheViewUntilDismissed() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "maticoo_splash");
        Jobs.waitFor(unit.events, "closed");
        assertEquals("[loaded, shown, dismissed, closed]", unit.events.toString());
    }

    @Test
    public void anInteractiveAdPlacesItsEntranceInTheViewAndOpensOnATap() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "maticoo_interactive");
        // An interactive ad reports only loaded until its entrance is tapped. The tap then brings
        // clicked before shown.
        assertEquals("[loaded]", unit.events.toString());
        View entrance = unit.view.getChildAt(0);
        entrance.performClick();
        Jobs.waitFor(unit.events, "closed");
        assertEquals("[loaded, clicked, shown, closed]", unit.events.toString());
    }

    @Test
    public void aServerBidWinsWithTheTokensPriceAndLoadsWithItsPayload() throws Exception {
        AdServer server = Jobs.server();
        StandIn.setPrice("maticoo-bid", 3.0);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("maticoo_bid");

        AdCache winner = recorder.loaded;
        assertEquals("maticoo-as-bid", winner.getConfigBean().getAdsource_placement_id());
        // the token the adapter made is the one the ad server priced, and the payload it loaded with
        Matcher token = Pattern.compile("\"token\":\"(maticoo-token-maticoo-bid-\\d+)\"").matcher(bodies(server));
        assertTrue(token.find());
        // The adapter's payload field, read through Jobs.field, must equal the captured token
        // followed by @3.0, the price the server gave.
        assertEquals(token.group(1) + "@3.0", Jobs.field(winner.getAdapter(), "payload"));
        // The win notice for the winning source carries price 3.0, and the test polls until the
        // server records it.
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=maticoo-as-bid&event=win&price=3.0"));
    }

    @Test
    public void aSourceWithAnEmptyConfigFailsTheUnitOnce() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "maticoo_noconfig");
        // Idling a further second gives a second failure the chance to appear before the events
        // are checked for exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[failed]", unit.events.toString());
        // No ad view was added to the container.
        assertEquals(0, unit.view.getChildCount());
    }

    /**
     * Concatenates the bodies of every bidding call, so the token regex searches all of them at
     * once.
     */
    private static String bodies(AdServer server) {
        StringBuilder bodies = new StringBuilder();
        for (AdServer.Call call : server.calls("/api/v2/bidding")) {
            bodies.append(call.body);
        }
        return bodies.toString();
    }
}
