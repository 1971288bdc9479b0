/*
 * Drives the Honor banner, splash, native, client-side bidding and init paths end to end from
 * Jobs.start. Assertions cover the recorded unit events, the text of the laid-out views, and
 * messages logged under the HnAds and TradPlusLog tags. The logs helper gathers every message for
 * a tag so tests can look for exact lines such as win and loss notices. The bidding tests set
 * per-slot prices before each load.
 */
package com.tradplus.ads.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The Honor adapters' jobs, from the program's start; interstitial and rewarded: TradPlusInterstitialExtTest. */
@RunWith(RobolectricTestRunner.class)
public class HonorJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    /**
     * Collects the text of every message logged under the tag so far, in logging order, for
     * exact-line contains checks.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void aBannerShowsTheHonorViewAndReportsItsClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "honor_banner");
        Jobs.waitFor(unit.events, "shown");
        // The banner's first child is the Honor ad view, a TextView naming its slot. Clicking it
        // produces the clicked event.
        TextView ad = (TextView) unit.view.getChildAt(0);
        assertEquals("Honor ad for slot honor-banner", ad.getText().toString());
        ad.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aSplashShowsInTheViewAndClosesOnce() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "honor_splash");
        Jobs.waitFor(unit.events, "closed");
        // A splash reports dismissed before closed, and closed is the last event.
        assertEquals("[loaded, shown, dismissed, closed]", unit.events.toString());
    }

    @Test
    public void aNativeAdShowsAsTheSdksViewOrIsLaidOutFromItsAssets() throws Exception {
        Jobs.ViewUnit express = Jobs.view(activity, "honor_native_express");
        Jobs.waitFor(express.events, "shown");
        // A template-rendered native ad places the SDK's own view as the first child, just as the
        // banner does.
        assertEquals("Honor ad for slot honor-native-express", ((TextView) express.view.getChildAt(0)).getText().toString());

        // is_template_rendering 2: the app lays the ad's assets out; brand as title, title as text
        Jobs.ViewUnit assets = Jobs.view(activity, "honor_native");
        Jobs.waitFor(assets.events, "shown");
        TextView title = assets.view.findViewById(R.id.tp_native_title);
        assertEquals("Honor", title.getText().toString());
        assertEquals("Honor ad for slot honor-native", ((TextView) assets.view.findViewById(R.id.tp_native_text)).getText().toString());
        // A click on a laid-out asset view reaches the unit as clicked.
        title.performClick();
        assertEquals("[loaded, shown, clicked]", assets.events.toString());
    }

    @Test
    public void theClientSideBidWinnerLoadsOnTheAdapterThatBidAndTheLoserHearsTheWinningPrice() throws Exception {
        // The two slots bid 2.0 and 4.0, so the 4.0 slot must win.
        StandIn.setPrice("honor-c2s-low", 2.0);
        StandIn.setPrice("honor-c2s-high", 4.0);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("honor_c2s");

        assertEquals("honor-c2s-high", recorder.loaded.getConfigBean().getAdsource_placement_id());
        // The winning cache holds an HonorInterstitial for the 4.0 slot.
        assertTrue(recorder.loaded.getAdapter() instanceof HonorInterstitial);
        // the SDK's price is in cents; the loser is told the winner's price times 100
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Worked numbers: 4.0 becomes 400 cents, and the loser is told 400 × 100 = 40000, with
        // reason 1, winner others and the app's package name.
        assertTrue(logs("HnAds").toString(), logs("HnAds").contains("loss notice: slot honor-c2s-low, winner price 40000, reason 1, winner others, app " + app));

        // The win notice is checked after the winning cache is shown. It gives 400 as both price
        // and second price.
        CoreTestSupport.show(AdCacheManager.getInstance().getAdCacheToShow("honor_c2s"));
        assertTrue(logs("HnAds").toString(), logs("HnAds").contains("win notice: slot honor-c2s-high, price 400, second price 400"));
    }

    @Test
    public void aHostedAdWithoutAPriceBidsOnlyInTestMode() throws Exception {
        // At price 0 the hosted slot does not bid outside test mode, so the load ends with no ad
        // and the slot listed as failed.
        StandIn.setPrice("honor-hosted", 0);
        CoreTestSupport.Recorder refused = CoreTestSupport.load("honor_hosted");
        assertNull(refused.loaded);
        assertEquals("[honor-hosted]", refused.failedSources.toString());

        // in test mode the splash bids 2000, and reports no failure after its bid
        HonorInitManager.getInstance().setTestMode(true);
        // The finally block switches test mode off again, so the singleton's setting does not
        // carry into later tests.
        try {
            CoreTestSupport.Recorder bid = CoreTestSupport.load("honor_hosted");
            assertNotNull(bid.error, bid.loaded);
            // The eCPM must be exactly 2000.0, since the delta is 0.
            assertEquals(2000.0, bid.loaded.getConfigBean().getEcpm(), 0);
        } finally {
            HonorInitManager.getInstance().setTestMode(false);
        }
    }

    @Test
    public void initFailsOnlyWithNeitherAppIdNorAppKey() throws Exception {
        // With neither app id nor app key, init fails. The view unit records a single failed
        // event, and the log names the cause.
        Jobs.ViewUnit none = Jobs.view(activity, "honor_noapp");
        assertEquals("[failed]", none.events.toString());
        assertTrue(logs("TradPlusLog").toString(),
                logs("TradPlusLog").contains("The adapter failed to load: Third-party network SDK failed to init (: AppId and AppKey is null)"));

        // An app key alone is enough for init to pass and the ad to load.
        Jobs.ViewUnit keyOnly = Jobs.view(activity, "honor_keyonly");
        assertEquals("loaded", keyOnly.events.get(0));
    }
}
