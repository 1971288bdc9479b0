/*
 * Runs TaurusX adapters through the app-facing Jobs helpers, comparing the recorded callbacks as
 * ordered event strings. The media-video test works one level lower. It hands an app player to
 * AdMediationManager before loading, then puts its own TPShowAdapterListener on the loaded adapter
 * and starts the ad directly. The server-bid test checks three things in the ad server's recorded
 * calls: the token in the bid request, the payload the winning adapter received, and the win and
 * loss notices. AppPlayer does nothing and is used only to check that the same instance comes
 * back.
 */
package com.tradplus.ads.taurusx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPAdMediaInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPVideoAdPlayer;
import com.tradplus.ads.base.common.TPVideoPlayerListener;
import com.tradplus.ads.core.AdMediationManager;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.StandIn;

/** TaurusX's banner, interstitial, native, splash and media video, and its server-side bid token. */
@RunWith(RobolectricTestRunner.class)
public class TaurusxJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }


    @Test
    public void aBannerShowsItsViewAndCountsItsClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "taurusx_banner");
        // The banner view is added asynchronously, so its child is read only after "shown"
        // arrives.
        Jobs.waitFor(unit.events, "shown");
        TextView banner = (TextView) unit.view.getChildAt(0);
        // The text carries the source's placement id, which shows which source filled the banner.
        assertEquals("TaurusX banner taurusx-banner", banner.getText().toString());
        banner.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "taurusx_interstitial");
        assertEquals("[loaded]", unit.events.toString());
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsDrawnFromItsAssetsAndCountsItsImpressionAndClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "taurusx_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("TaurusX native taurusx-native", title.getText().toString());
        // The call-to-action label comes from the ad's assets and is placed into the layout's CTA
        // button.
        assertEquals("Open", ((TextView) unit.view.findViewById(R.id.tp_native_cta_btn)).getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aSplashShowsAndCloses() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "taurusx_splash");
        // Unlike the TapTap splash, no looper time is advanced here; waiting for "closed" is
        // enough for all four events to arrive.
        Jobs.waitFor(unit.events, "closed");
        assertEquals("[loaded, shown, dismissed, closed]", unit.events.toString());
    }

    @Test
    public void aMediaVideoPlaysInItsContainerWithTheAppsPlayer() throws Exception {
        final TPVideoAdPlayer player = new AppPlayer();
        // the app may hand its player in through a listener that holds it
        AdMediationManager.getInstance("taurusx_mediavideo").setVideoObject(new TPVideoPlayerListener() {
            @Override
            public Object getTPVideoPlayer() {
                return player;
            }
        });
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("taurusx_mediavideo");
        AdCache adCache = recorder.loaded;
        assertTrue(adCache.getAdapter() instanceof TaurusxMediaVideo);
        assertTrue(adCache.isReady());
        TPBaseAd ad = adCache.getAdObj();
        assertSame(player, ad.getTPAdVideoPlayer());

        final List<String> events = new ArrayList<>();
        // The listener is set after the load and before ad.start(), so every playback callback
        // from the start onward is recorded.
        adCache.getAdapter().setShowListener(new TPShowAdapterListener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdVideoStart() {
                events.add("start");
            }

            @Override
            public void onAdProgress(float progressSec, double durationSec) {
                // Both numbers are printed with Java's default formatting, so a 15-second video
                // ends as "progress 15.0/15.0".
                events.add("progress " + progressSec + "/" + durationSec);
            }

            @Override
            public void onAdVideoEnd() {
                events.add("end");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        ad.start();
        // "closed" is the last callback, so once it is present the earlier events are all in the
        // list and the comparison is stable.
        CoreTestSupport.waitFor(() -> events.contains("closed"));
        assertEquals("[shown, start, progress 15.0/15.0, end, closed]", events.toString());
        // The render view is a FrameLayout whose first child is the TextView the video drew into.
        assertEquals("TaurusX video taurusx-video", ((TextView) ((FrameLayout) ad.getRenderView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void theServerBidsOnTheTokenAndTheWinnerLoadsFromTheBid_theLoserGetsItsNotice() throws Exception {
        AdServer server = Jobs.server();
        StandIn.setPrice("taurusx-bid-a", 1.5);
        // bid-b at 6.0 outbids bid-a at 1.5. Placement 2607 is expected to load, and 2606 is
        // expected to get the loss notice at the winning price of 6.0.
        StandIn.setPrice("taurusx-bid-b", 6.0);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("taurusx_s2s");

        // Only bid-b's token is checked in the body of the first bidding request sent to the
        // server.
        assertTrue(server.calls("/api/v2/bidding").get(0).body.contains("taurusx-token-taurusx-bid-b"));
        assertEquals("2607", recorder.loaded.getConfigBean().getAdsource_placement_id());
        // Reads the adapter's field by name to reach the ad object that was loaded from the bid.
        Object ad = Jobs.field(recorder.loaded.getAdapter(), "mTaurusXInterstitialAds");
        // The payload has the form token, "@", price, so the winner received bid-b's token at 6.0.
        assertEquals("taurusx-token-taurusx-bid-b@6.0", Jobs.field(ad, "bidPayload"));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=2607&event=win&price=6.0"));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=2606&event=loss&reason=102&price=6.0"));
        // The winning ad can still be shown after the bid; the first event recorded by the show is
        // "shown".
        assertEquals("shown", CoreTestSupport.show(recorder.loaded).get(0));
    }

    @Test
    public void aSourceWithAnEmptyPlacementIdFailsAndTheNextLoads() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "taurusx_empty");
        Jobs.waitFor(unit.events, "shown");
        assertEquals("[loaded, shown]", unit.events.toString());
        // The text names taurusx-filled, so the source after the empty one is the one shown, with
        // no failure event reported to the app.
        assertEquals("TaurusX banner taurusx-filled", ((TextView) unit.view.getChildAt(0)).getText().toString());
    }

    /** An app's player: the TaurusX stand-in plays its video itself, so it stays unused. */
    private static final class AppPlayer implements TPVideoAdPlayer {
        /**
         * Every method is empty; the test only checks that this same object comes back from the
         * loaded ad.
         */
        @Override
        public void addCallback(TPVideoAdPlayerCallback callback) {
        }

        @Override
        public void removeCallback(TPVideoAdPlayerCallback callback) {
        }

        @Override
        public void loadAd(TPAdMediaInfo adMediaInfo, Object podInfo) {
        }

        @Override
        public void playAd(TPAdMediaInfo adMediaInfo) {
        }

        @Override
        public void pauseAd(TPAdMediaInfo adMediaInfo) {
        }

        @Override
        public void stopAd(TPAdMediaInfo adMediaInfo) {
        }

        @Override
        public void release() {
        }
    }
}
