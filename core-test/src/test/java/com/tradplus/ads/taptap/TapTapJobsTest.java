/*
 * Exercises TapTap's view and full-screen adapters through the Jobs helpers, which load a unit and
 * record its callbacks as event strings. The view tests read the TextView that the adapter put
 * into the unit's container and click it to produce a "clicked" event. The splash test advances
 * the main looper's clock so the splash can time out. The client-bid test gives two sources their
 * prices, then checks the winning adapter through log lines captured by ShadowLog. logged()
 * searches those lines for one exact message.
 */
package com.tradplus.ads.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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

import standin.StandIn;

/** TapTap's banner, native, splash and rewarded video, and its client-side bid. */
@RunWith(RobolectricTestRunner.class)
public class TapTapJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    /**
     * Only whole messages match, so a log line that carries extra text around the expected message
     * does not count.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aBannerShowsItsViewAndCountsTheDownloadClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "taptap_banner");
        Jobs.waitFor(unit.events, "shown");
        // The banner adapter's view is the first child of the unit's container, and the cast fails
        // if that view is not a TextView.
        TextView banner = (TextView) unit.view.getChildAt(0);
        assertEquals("TapTap banner 25001", banner.getText().toString());
        banner.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsDrawnFromItsAssetsOrShownAsTheSdkRenderedIt() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "taptap_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("TapTap feed 25002", title.getText().toString());
        assertEquals("An ad for space 25002", ((TextView) unit.view.findViewById(R.id.tp_native_text)).getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());

        // is_template_rendering 1: the SDK renders the ad's view
        Jobs.ViewUnit template = Jobs.view(activity, "taptap_native_express");
        Jobs.waitFor(template.events, "shown");
        // Unlike the first native ad, this text is not found through the layout's title id; it is
        // the first child of the container, the view the SDK rendered.
        TextView rendered = (TextView) template.view.getChildAt(0);
        assertEquals("TapTap feed 25003", rendered.getText().toString());
        rendered.performClick();
        assertEquals("[loaded, shown, clicked]", template.events.toString());
    }

    @Test
    public void aSplashShowsUntilItsTimeIsOver() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "taptap_splash");
        Jobs.waitFor(unit.events, "shown");
        // The splash closes only when its time runs out, so five seconds of main-looper time are
        // run before the test waits for "closed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Jobs.waitFor(unit.events, "closed");
        assertEquals("[loaded, shown, dismissed, closed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsTheVerifiedViewer() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "taptap_reward");
        assertEquals("[loaded]", unit.events.toString());
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, rewarded:taps:3, dismissed]", unit.events.toString());
    }

    @Test
    public void theHigherClientBidLoadsOnTheAdapterThatBid_theLowerHearsItLost() throws Exception {
        StandIn.setPrice("25006", 2.0);
        // 3.0 on 25007 is above 2.0 on 25006, so this bid is the one expected to win.
        StandIn.setPrice("25007", 3.0);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("taptap_c2s");
        // TapTap bids in cents
        assertEquals("2507", recorder.loaded.getConfigBean().getAdsource_placement_id());
        // Worked example: the winning price of 3.0 becomes an eCPM of 300.0, a factor of 100. The
        // loss log below scales 300 by 100 again, to 30000.
        assertEquals(300.0, recorder.loaded.getConfigBean().getEcpm(), 0);
        // The winner loads on the same TapTapBanner adapter that placed the bid, not on a new one.
        assertTrue(recorder.loaded.getAdapter() instanceof TapTapBanner);
        // the bid's ad is handed over without a second request, with the win notice at its price
        assertTrue(logged("TapTapBanner", "TapBanner setBidEcpm: 300"));
        assertTrue(logged("TapTapBanner", "setLossNotifications PriceCny : 300.0, ecpm :30000"));
        // assertSame shows that the cache manager holds the exact AdCache object the load
        // reported.
        assertSame(recorder.loaded, AdCacheManager.getInstance().getReadyAd("taptap_c2s"));
    }

    @Test
    public void aSourceWithANonNumericPlacementIdFailsAndTheNextLoads() throws Exception {
        Jobs.ViewUnit view = Jobs.view(activity, "taptap_badpid");
        Jobs.waitFor(view.events, "shown");
        // Only "loaded" and "shown" are reported, so the view unit passes over the source with the
        // bad id without a failure callback.
        assertEquals("[loaded, shown]", view.events.toString());
        // The text names 25009, which proves that the next source in line is the one shown.
        assertEquals("TapTap banner 25009", ((TextView) view.view.getChildAt(0)).getText().toString());

        Jobs.FullScreenUnit fullScreen = Jobs.fullScreen(activity, "taptap_badpid_reward");
        Jobs.waitFor(fullScreen.events, "loaded");
        // Unlike the view unit, the full-screen unit reports the bad source to the app as
        // NETWORK_NO_FILL before the next source loads.
        assertEquals("[failed:NETWORK_NO_FILL, loaded]", fullScreen.events.toString());
        assertEquals("2511", fullScreen.ext.getTradPlusCacheController().getAnyReadyInterstitial().getAdSourcePId());
    }
}
