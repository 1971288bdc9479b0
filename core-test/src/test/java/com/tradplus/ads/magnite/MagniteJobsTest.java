/*
 * Runs the Magnite banner, interstitial, rewarded, native and server-bid units end to end from
 * Jobs.start. Checks cover event order, the text of the rendered ad views, and messages under the
 * MagniteSDK and TradPlusLog tags. The server-bid test also reads the calls recorded by the ad
 * server from Jobs.server to confirm the token sent and the win notice. A final test checks how a
 * missing placement id fails each format.
 */
package com.tradplus.ads.magnite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdServer;
import standin.StandIn;

/** The Magnite adapters' jobs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MagniteJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    /**
     * Gathers every message logged under the tag so far, in order, so a test can count or match
     * exact lines.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void aBannerOfTheConfiguredFormatLoadsOnceShowsAndReportsItsClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "magnite_banner");
        Jobs.waitFor(unit.events, "shown");
        // Advancing the main looper one more second after shown gives any further load or show
        // time to run, so the event list below proves there was only one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView ad = (TextView) unit.view.getChildAt(0);
        // ad_size 2 of the source: the MREC format
        assertTrue(ad.getText().toString(), ad.getText().toString().startsWith("MREC ") && ad.getText().toString().endsWith(" magnite-banner"));
        ad.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "magnite_interstitial");
        // show returns true only when a loaded ad is ready.
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoLoadsForItsPlacementAndRewardsOncePlayed() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "magnite_reward");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The rewarded event carries gems and 3, and comes before dismissed.
        assertEquals("[loaded, shown, rewarded:gems:3, dismissed]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutFromTheFirstOfItsAds() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "magnite_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        // The title reads ad 1, which shows the first of the returned ads is the one laid out.
        assertEquals("Magnite ad 1 for magnite-native", title.getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void theServerBidForTheTokenLoadsWithItsPayloadAndIsToldItWon() throws Exception {
        // The server records each request, so the bidding body and the notice queries can be
        // inspected afterwards.
        AdServer server = Jobs.server();
        StandIn.setPrice("magnite-s2s", 3.0);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("magnite_s2s");

        assertTrue(recorder.loaded.getAdapter() instanceof MagniteInterstitial);
        // The bidding body carries the token magnite-token-magnite-app. The SDK load log shows the
        // same token with @3.0 appended, which is the bid payload the adapter loaded with.
        assertTrue(server.calls("/api/v2/bidding").get(0).body.contains("\"token\":\"magnite-token-magnite-app\""));
        assertTrue(logs("MagniteSDK").toString(),
                logs("MagniteSDK").contains("loadAd FULLPAGE magnite-s2s with bid payload magnite-token-magnite-app@3.0"));
        // The win notice for the 3.0 bid is polled for until the server has recorded it.
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=magnite-s2s&event=win&price=3.0"));
        // Showing the unit's remaining cache gives shown as its first event.
        assertEquals("shown", CoreTestSupport.show(AdCacheManager.getInstance().getAdCacheToShow("magnite_s2s")).get(0));
    }

    @Test
    public void aMissingPlacementIdFailsTheInterstitialRewardedAndNativeLoads() throws Exception {
        // The same refusal text is logged for each format, with different prefixes: "magnite
        // failed to load" for full-screen units and "The adapter failed to load" for native.
        String refused = "Native Network or Custom Event adapter was configured incorrectly. (null: null)";
        assertEquals("[failed:NETWORK_NO_FILL]", Jobs.fullScreen(activity, "magnite_nopid_interstitial").events.toString());
        assertEquals("[failed:NETWORK_NO_FILL]", Jobs.fullScreen(activity, "magnite_nopid_reward").events.toString());
        // Exactly two messages are expected, one for the interstitial load and one for the
        // rewarded load.
        assertEquals(2, Collections.frequency(logs("TradPlusLog"), "magnite failed to load: " + refused));
        // The native view unit records a plain failed event with no error code.
        assertEquals("[failed]", Jobs.view(activity, "magnite_nopid_native").events.toString());
        assertTrue(logs("TradPlusLog").contains("The adapter failed to load: " + refused));
    }
}
