/*
 * Exercises Vungle's native, splash and banner adapters, and its server-side bid, through the Jobs
 * and CoreTestSupport helpers. Each test waits for a given event before it checks views or event
 * order. bannerText() walks the banner's container down to the text inside the Vungle view. The
 * bid test checks the token sent in the bidding request, the markup stored in the winning banner's
 * ad, and the win and loss notices.
 */
package com.tradplus.ads.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.core.CoreTestSupport;
import com.vungle.ads.VungleBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.AdServer;
import standin.StandIn;

/** Vungle's native, splash and banner, and its server-side bid token. */
@RunWith(RobolectricTestRunner.class)
public class VungleJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }


    private static String bannerText(ViewGroup view) {
        // The layout is container, then VungleBannerView, then TextView; either cast fails if the
        // adapter nests its views differently.
        return ((TextView) ((VungleBannerView) view.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aNativeAdIsDrawnFromItsAssetsAndCountsItsImpressionAndClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "vungle_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("Vungle native vungle-native", title.getText().toString());
        // The CTA button shows "Install", taken from the native ad's assets.
        assertEquals("Install", ((TextView) unit.view.findViewById(R.id.tp_native_cta_btn)).getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aSplashPlaysAndClosesAtItsEnd() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "vungle_splash");
        Jobs.waitFor(unit.events, "closed");
        assertEquals("[loaded, shown, dismissed, closed]", unit.events.toString());
    }

    @Test
    public void aBannerShowsItsViewAndCountsItsClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "vungle_banner");
        Jobs.waitFor(unit.events, "shown");
        assertEquals("Vungle banner vungle-banner", bannerText(unit.view));
        // The click goes to the VungleBannerView itself, not to the TextView inside it.
        unit.view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void theServerBidsOnTheTokenAndTheWinnerLoadsItsMarkup_theLoserGetsItsNotice() throws Exception {
        AdServer server = Jobs.server();
        StandIn.setPrice("vungle-bid-a", 5.0);
        // In this test the first source wins: a at 5.0 beats b at 2.5, so 2804 loads and 2805 gets
        // the loss notice.
        StandIn.setPrice("vungle-bid-b", 2.5);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("vungle_s2s");

        assertTrue(server.calls("/api/v2/bidding").get(0).body.contains("vungle-token-vungle-app"));
        assertEquals("2804", recorder.loaded.getConfigBean().getAdsource_placement_id());
        // Goes from the adapter's bannerAd field to its inner ad field, which holds the markup
        // that was loaded.
        Object ad = Jobs.field(Jobs.field(recorder.loaded.getAdapter(), "bannerAd"), "ad");
        // The markup is the app's token plus "@" and the winning price of 5.0.
        assertEquals("vungle-token-vungle-app@5.0", Jobs.field(ad, "adMarkup"));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=2804&event=win&price=5.0"));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=2805&event=loss&reason=102&price=5.0"));
    }

    @Test
    public void aSourceWithAnEmptyPlacementIdFailsAndTheNextLoads() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "vungle_empty");
        Jobs.waitFor(unit.events, "shown");
        assertEquals("[loaded, shown]", unit.events.toString());
        // Shows "vungle-filled": the source after the empty placement id fills the banner, and the
        // app hears no failure.
        assertEquals("Vungle banner vungle-filled", bannerText(unit.view));
    }
}
