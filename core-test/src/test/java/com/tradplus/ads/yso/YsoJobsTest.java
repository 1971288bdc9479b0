/*
 * Loads YSO ads through CoreTestSupport.load and then acts on the cached ad or its adapter
 * directly. One shared TPShowAdapterListener appends "shown", "clicked", "closed" and "reward" to
 * a list, and the tests compare that list with the order they expect. setUp starts both the
 * activity and the ad server before each test, so bidding calls and notices can be read back from
 * the server. payload() builds the token-and-price string that the tests expect to find in the
 * views and requests. The last test goes through the full-screen unit instead and checks the
 * logged failure.
 */
package com.tradplus.ads.yso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.StandIn;

/**
 * The YSO adapters' jobs, from the program's start. Every YSO ad is a server-side bid
 * that loads with its payload, so they run through AdMediationManager.
 */
@RunWith(RobolectricTestRunner.class)
public class YsoJobsTest {

    private Activity activity;
    private AdServer server;
    /**
     * JUnit 4 creates a new instance for every test method, so this list starts empty in each
     * test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Only these four callbacks are overridden, so any other show callback leaves no trace in the
     * list.
     */
    private final TPShowAdapterListener recorder = new TPShowAdapterListener() {
        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onReward() {
            events.add("reward");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
        server = Jobs.server();
    }

    /** The payload the ad server gives for this app's YSO token at the price. */
    private static String payload(double price) {
        return "yso-token-" + RuntimeEnvironment.getApplication().getPackageName() + "@" + price;
    }

    @Test
    public void aBannerBidLoadsWithItsPayloadAndShowsTheSdksViewInItsFrame() throws Exception {
        StandIn.setPrice("yso-banner", 2.0);
        AdCache ad = CoreTestSupport.load("yso_banner").loaded;
        TPBaseAd banner = ad.getAdObj();
        banner.setShowListener(recorder);
        // the view is shown half a second after the SDK displays it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The listener was attached before the looper was advanced, so the display half a second
        // later is recorded as "shown".
        CoreTestSupport.waitFor(() -> events.contains("shown"));
        // The banner's render view is a FrameLayout, and the TextView inside it shows the payload
        // it was loaded with.
        TextView view = (TextView) ((FrameLayout) banner.getRenderView()).getChildAt(0);
        assertEquals(payload(2.0), view.getText().toString());
        view.performClick();
        assertEquals("[shown, clicked]", events.toString());
    }

    @Test
    public void anInterstitialBidsWithTheSdksSignalLoadsAndShows() throws Exception {
        StandIn.setPrice("yso-interstitial", 3.0);
        AdCache ad = CoreTestSupport.load("yso_interstitial").loaded;
        assertTrue(ad.getAdapter() instanceof YsoInterstitial);
        String body = server.calls("/api/v2/bidding").get(0).body;
        // Splitting on "@" drops the price and leaves the bare token, which must appear as the
        // JSON token value in the first bid request. The body is passed as the failure message.
        assertTrue(body, body.contains("\"token\":\"" + payload(3.0).split("@")[0] + "\""));
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=yso-interstitial&event=win&price=3.0"));
        // The interstitial's show yields only "shown" and "closed", with no click.
        assertEquals("[shown, closed]", CoreTestSupport.show(ad).toString());
    }

    @Test
    public void aRewardedVideoPlayedToItsEndRewards() throws Exception {
        AdCache ad = CoreTestSupport.load("yso_reward").loaded;
        TPRewardAdapter adapter = (TPRewardAdapter) ad.getAdapter();
        // The recorder goes onto the adapter before showAd, so the first callback is not missed.
        adapter.setShowListener(recorder);
        adapter.showAd();
        CoreTestSupport.waitFor(() -> events.contains("closed"));
        assertEquals("[shown, reward, closed]", events.toString());
    }

    @Test
    public void aSourceWithoutABiddingPayloadFailsBeforeInit() throws Exception {
        // the older path loads a source without bidding: no payload
        assertEquals("[failed:NETWORK_NO_FILL]", Jobs.fullScreen(activity, "yso_nopayload").events.toString());
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TradPlusLog")) {
            logs.add(item.msg);
        }
        // All TradPlusLog messages are collected so the failure message can show them if the
        // expected line is missing.
        assertTrue(logs.toString(), logs.contains("yso failed to load: Can not init config data. (null: payload is Empty)"));
    }
}
