/*
 * Runs the BeiZi adapters end to end: native and splash view units, a client-side bid between two
 * sources, a server-side bid token, failed bids that fall back to plain sources, and a source with
 * no server params. Bid prices are set per source with StandIn.setPrice before each load. Win,
 * loss and payload reports are then checked in the log lines the SDK writes under the BeiziBid
 * tag, and the server's win notice is checked in the AdServer's requests.
 */
package com.tradplus.ads.beizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import standin.AdServer;
import standin.StandIn;

/** The BeiZi jobs: native and splash units, a client-side bid and a server-side bid token. */
@RunWith(RobolectricTestRunner.class)
public class BeiziJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    /** Whether the stand-in SDK logged this bid message (payload, win or loss). */
    private static boolean bidLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BeiziBid")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSelfRenderedNativeAdIsLaidOutWithItsAssetsAndReportsATap() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "beizi_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("Title of beizi-native", title.getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aSplashShowsInTheViewUntilDismissed() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "beizi_splash");
        Jobs.waitFor(unit.events, "closed");
        assertEquals("[loaded, shown, dismissed, closed]", unit.events.toString());
    }

    @Test
    public void theHigherClientSideBidLoadsWhatItBidAndTheLowerHearsItLost() throws Exception {
        // With bids of 7 and 3, the high source must win the load and the low one hears it lost.
        StandIn.setPrice("beizi-c2s-high", 7);
        StandIn.setPrice("beizi-c2s-low", 3);
        AdCache winner = CoreTestSupport.load("beizi_c2s").loaded;
        assertEquals("bz-c2s-high", winner.getConfigBean().getAdsource_placement_id());
        assertEquals(7.0, winner.getEcpm(), 0);
        // The loser's log line carries the number as the SDK formats it, not the winning price 7.
        assertTrue(bidLogged("lose beizi-c2s-low 700"));

        // the template view that the bid loaded shows, and the winner reports its win
        activity.addContentView(winner.getAdObj().getRenderView(), new ViewGroup.LayoutParams(320, 50));
        assertTrue(bidLogged("win beizi-c2s-high 7"));
    }

    @Test
    public void aServerSideTokenWinsAndTheSplashLoadsWithItsPayload() throws Exception {
        AdServer server = Jobs.server();
        StandIn.setPrice("beizi-s2s", 5.0);
        AdCache winner = CoreTestSupport.load("beizi_s2s").loaded;
        assertEquals(5.0, winner.getEcpm(), 0);
        // The adapter received the payload tied to this source's token at price 5.0.
        assertTrue(bidLogged("payload beizi-s2s beizi-token-beizi-s2s@5.0"));
        // The AdServer must also receive the win notice for this source at the winning price.
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=bz-s2s&event=win&price=5.0"));
    }

    @Test
    public void aFailedBidIsAnsweredAndThePlainSourceLoads() throws Exception {
        // a native bid whose SDK fails to start
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("beizi_initfail");
        // Each unit's bid source fails, is listed as failed, and the plain source in the same
        // waterfall loads.
        assertEquals(Collections.singletonList("bz-noinit"), recorder.failedSources);
        assertEquals("bz-plain", recorder.loaded.getConfigBean().getAdsource_placement_id());

        // a splash bid that the SDK fails to fill
        recorder = CoreTestSupport.load("beizi_splash_nofill");
        assertEquals(Collections.singletonList("bz-splash-nofill"), recorder.failedSources);
        assertEquals("bz-splash-plain", recorder.loaded.getConfigBean().getAdsource_placement_id());
    }

    @Test
    public void aSourceWithoutServerParamsFails() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "beizi_noconfig");
        // The unit reports only a failure, with no load or show events.
        assertEquals("[failed]", unit.events.toString());
    }
}
