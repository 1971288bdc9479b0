/*
 * Drives the interstitial cache's header bidding end to end against the test server. Each test
 * gets bid_unit's config through ConfigLoader, builds an InterstitialCache on it, sets each bidder
 * placement's price with StandIn.setPrice, calls requestLoad with a request id, and waits on the
 * main looper. Results are read from the load actions the cache reports, the HTTP calls the server
 * recorded, and the tracking events filtered by ev.
 */
package com.tradplus.ads.bidding;

import static com.tradplus.ads.TestServer.await;
import static com.tradplus.ads.TestServer.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.tradplus.ads.TestServer;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.mobileads.interstitialcache.InterstitialCache;
import com.tradplus.ads.mobileads.util.ConfigLoader;
import com.tradplus.ads.network.OnConfigListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdServer;
import standin.StandIn;

/** Header bidding of the older path, as the interstitial cache runs it against the stand-in bidder. */
@RunWith(RobolectricTestRunner.class)
public class HeaderBiddingTest {

    private Application app;
    private AdServer server;
    /**
     * Each action is stored as action:requestId, so waiting for "1:round1" means action 1 was
     * reported for request round1.
     */
    private final List<String> loadActions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().init(app);
        server = TestServer.start();
    }

    /**
     * The one-slot array lets the callback hand back the config, and await idles the main looper
     * until it arrives; a failed fetch throws from onFailed.
     */
    private ConfigResponse config(String unit) throws InterruptedException {
        final ConfigResponse[] got = new ConfigResponse[1];
        ConfigLoader loader = new ConfigLoader(app, unit);
        loader.setOnConfigListener(new OnConfigListener() {
            @Override
            public void onSuccess(ConfigResponse configResponse) {
                got[0] = configResponse;
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                throw new AssertionError(volleyError);
            }
        });
        loader.loadConfig(true);
        await("the config", () -> got[0] != null);
        return got[0];
    }

    /**
     * The config is given through updateConfig before any requestLoad, and the listener records
     * every load action for the tests to wait on.
     */
    private InterstitialCache cache(ConfigResponse config) {
        InterstitialCache cache = new InterstitialCache(app, "bid_unit", null);
        cache.setLoadActionListener((action, requestId) -> loadActions.add(action + ":" + requestId));
        cache.updateConfig(config);
        return cache;
    }

    /**
     * Reads the placement ids in the config's current order, which bidding changes, so calling
     * this after a load shows the ranking.
     */
    private static List<String> order(ConfigResponse config) {
        List<String> ids = new ArrayList<>();
        for (ConfigResponse.WaterfallBean bean : config.getWaterfall()) {
            ids.add(bean.getAdsource_placement_id());
        }
        return ids;
    }

    /**
     * In round one, 201 bids 5.0 and 202 bids 0, so the order becomes 201, 101, 202, only 201 gets
     * a payload, and one bidding_end follows two bidding_start events. Round two raises 201 to 6.0
     * on the same config, and the replaced 5.0 bid is reported lost with reason 102 at price 6.0.
     */
    @Test
    public void bidsRankTheWaterfallAndAnOutbidPayloadIsToldItLost() throws Exception {
        StandIn.setPrice("b201", 5.0);
        StandIn.setPrice("b202", 0);
        ConfigResponse config = config("bid_unit");
        InterstitialCache cache = cache(config);

        cache.requestLoad(config, "round1");
        await("the first round's load", () -> loadActions.contains("1:round1"));

        AdServer.Call post = server.calls("/api/v1/headbidding").get(0);
        assertEquals("POST", post.method);
        JSONObject body = JSONObject.parseObject(post.body);
        assertEquals("bid_unit", body.getString("luid"));
        assertEquals("b201", body.getJSONArray("adsourceplacements").getJSONObject(0).getString("asu"));
        assertEquals(java.util.Arrays.asList("201", "101", "202"), order(config));
        assertEquals("5.0", config.getWaterfall().get(0).getPayload().getPrice());
        assertNull(config.getWaterfall().get(2).getPayload());
        await("the bid events", () -> events(server, "bidding_end").size() == 1 && events(server, "bidding_start").size() == 2);
        JSONObject end = events(server, "bidding_end").get(0);
        assertEquals("1", end.getString("ec"));
        assertEquals("2:201", end.getString("bi"));
        assertEquals("round1", end.getString("requestid"));
        assertEquals("round1", events(server, "bidding_start").get(0).getString("requestid"));

        StandIn.setPrice("b201", 6.0);
        cache.requestLoad(config, "round2");
        await("the loss notice", () -> !server.calls("/api/v1/notice").isEmpty());
        AdServer.Call loss = server.calls("/api/v1/notice").get(0);
        assertEquals("id=201&event=loss&reason=102&price=6.0", loss.query);
        assertEquals("6.0", config.getWaterfall().get(0).getPayload().getPrice());
        await("the loss event", () -> events(server, "bidding_loss").size() == 1);
        JSONObject lossEvent = events(server, "bidding_loss").get(0);
        assertEquals("1", lossEvent.getString("ec"));
        assertEquals("102", lossEvent.getString("lc"));
        assertEquals("201", lossEvent.getString("apid"));
    }

    /**
     * With every price at 0, no source gets a payload, bidding_end reports rt "0" and no loss
     * notice is sent, yet the load still runs.
     */
    @Test
    public void aBidAnswerWithNoEntriesLoadsTheWaterfallWithoutBids() throws Exception {
        StandIn.setPrice("b201", 0);
        StandIn.setPrice("b202", 0);
        ConfigResponse config = config("bid_unit");
        InterstitialCache cache = cache(config);

        cache.requestLoad(config, "empty");
        await("the load", () -> loadActions.contains("1:empty"));

        for (ConfigResponse.WaterfallBean bean : config.getWaterfall()) {
            assertNull(bean.getPayload());
        }
        await("the bid end event", () -> events(server, "bidding_end").size() == 1);
        assertEquals("0", events(server, "bidding_end").get(0).getString("rt"));
        assertTrue(server.calls("/api/v1/notice").isEmpty());
    }

    /**
     * A fresh config with biddingwaterfall cleared replaces the first one in the cache. Loading it
     * sends no headbidding request, so the cache goes by the new config's sources.
     */
    @Test
    public void aConfigWithFewerSourcesThanTheLastLoadsItsOwnSources() throws Exception {
        InterstitialCache cache = cache(config("bid_unit"));
        ConfigResponse shorter = config("bid_unit");
        shorter.setBiddingwaterfall(null);
        cache.updateConfig(shorter);

        cache.requestLoad(shorter, "shorter");
        await("the load", () -> loadActions.contains("1:shorter"));
        assertTrue(server.calls("/api/v1/headbidding").isEmpty());
    }

    /**
     * Calls removeCompareLossPayload directly with two losers, the first carrying nbr 35. The
     * URL-encoded ${AUCTION_LOSS} macro in lurl is filled with 4902. The first notice the server
     * sees is 302's, yet bidding_loss is recorded for both entries.
     */
    @Test
    public void aLossListGoesOnPastAnEntryTheBidderDeclined() throws Exception {
        BiddingUtils utils = new BiddingUtils();
        String lurl = "https://bidder.adnetwork.example/api/v1/notice?event=loss&reason=%24%7BAUCTION_LOSS%7D&id=";
        BiddingResponse.Adsourceplacements declined = new BiddingResponse.Adsourceplacements();
        declined.setNbr(35);
        declined.setLurl(lurl + "301");
        BiddingResponse.Adsourceplacements outbid = new BiddingResponse.Adsourceplacements();
        outbid.setLurl(lurl + "302");

        utils.removeCompareLossPayload(app, "bid_unit", "r1", Arrays.asList(
                utils.new LossPayload(declined, "1.0", "4902", "301", "1", "p301"),
                utils.new LossPayload(outbid, "2.0", "4902", "302", "1", "p302")));

        await("the second entry's loss notice", () -> !server.calls("/api/v1/notice").isEmpty());
        assertEquals("event=loss&reason=4902&id=302", server.calls("/api/v1/notice").get(0).query);
        await("both loss events", () -> events(server, "bidding_loss").size() == 2);
    }
}
