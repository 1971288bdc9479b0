/*
 * Robolectric tests that drive AlgoriX units end to end against the test ad server's configs. View
 * units load in a TradPlusView and are checked for event order and the title asset. Full-screen
 * units load and then show until dismissed. For the bid units, a price is set on StandIn before
 * each load. An empty placement must fail. setUp starts the SDK, clears the server's recorded
 * calls and gives each test a fresh foreground Activity.
 */
package com.tradplus.ads.algorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import standin.StandIn;

/** The AlgoriX jobs: banner, native, interstitial and rewarded units, and their client-side bids. */
@RunWith(RobolectricTestRunner.class)
public class AlgorixJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void aBannerShowsItsViewAndReportsATap() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "algorix_banner");
        Jobs.waitFor(unit.events, "shown");
        // The SDK's banner view is the first child of the TradPlusView, and clicking it must add
        // "clicked" after "shown".
        unit.view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutWithItsAssetsAndReportsATap() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "algorix_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("Title of algorix-native", title.getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void anInterstitialShowsUntilDismissed() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "algorix_interstitial");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsWithTheUnitsCurrencyOnClose() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "algorix_reward");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward event must come between shown and dismissed, with currency "gems" and amount
        // 3.
        assertEquals("[loaded, shown, rewarded:gems:3, dismissed]", unit.events.toString());
    }

    @Test
    public void eachFormatsClientSideBidOutpricesAPlainSource() throws Exception {
        for (String format : new String[]{"banner", "interstitial", "reward", "native"}) {
            // The price is set per format before the load, so that format's client-side source
            // bids 6.5. The winner must be that source at eCPM 6.5, with no failed source. The
            // format is passed as each assertion's message, so a failure names the format.
            StandIn.setPrice("algorix-" + format + "-c2s", 6.5);
            CoreTestSupport.Recorder recorder = CoreTestSupport.load("algorix_bid_" + format);
            AdCache winner = recorder.loaded;
            assertEquals(format, "alx-" + format + "-c2s", winner.getConfigBean().getAdsource_placement_id());
            assertEquals(format, 6.5, winner.getConfigBean().getEcpm(), 0);
            assertTrue(format, recorder.failedSources.isEmpty());
        }
    }

    @Test
    public void anEmptyPlacementIdFailsThroughTheSdksFailureCallback() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "algorix_empty");
        // The whole event list must be a single NETWORK_NO_FILL failure with no loaded event, and
        // the unit must not be ready.
        assertEquals("[failed:NETWORK_NO_FILL]", unit.events.toString());
        assertFalse(unit.ext.isReady());
    }
}
