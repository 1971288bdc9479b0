/*
 * Checks which event codes failed server answers turn into: a config load for an unknown unit, and
 * a bid round whose bidder answers with a 503 or answers late. load drives a ConfigLoader and
 * waits until its listener fills config or error. bidRoundCode routes the header-bidding endpoint,
 * loads the config, starts an interstitial request and reads "ec" from the single bidding_end
 * event the server records. The tests then compare each code with what ECUtil gives for the same
 * status.
 */
package com.tradplus.ads.pushcenter;

import static com.tradplus.ads.TestServer.await;
import static com.tradplus.ads.TestServer.events;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tradplus.ads.TestServer;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.mobileads.interstitialcache.InterstitialCache;
import com.tradplus.ads.mobileads.util.ConfigLoader;
import com.tradplus.ads.network.OnConfigListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.network.util.TPErrorStatus;
import com.tradplus.ads.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/** The event codes of failed server answers. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMappingTest {

    /**
     * The Robolectric application; setUp starts the SDK with it, and each ConfigLoader and
     * InterstitialCache gets it too.
     */
    private Application app;
    private AdServer server;
    /**
     * Set by the listener in load, which clears both first so that an earlier answer cannot end
     * the next wait.
     */
    private ConfigResponse config;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().init(app);
        server = TestServer.start();
    }

    private void load(String unit) throws InterruptedException {
        config = null;
        error = null;
        ConfigLoader loader = new ConfigLoader(app, unit);
        loader.setOnConfigListener(new OnConfigListener() {
            @Override
            public void onSuccess(ConfigResponse configResponse) {
                config = configResponse;
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                error = volleyError;
            }
        });
        loader.loadConfig(true);
        await("the config answer", () -> config != null || error != null);
    }

    /** The event code that a bid round reports when the bidder answers so. */
    private String bidRoundCode(AdServer.Route bidder) throws Exception {
        server.route("/api/v1/headbidding", bidder);
        load("bid_unit");
        InterstitialCache cache = new InterstitialCache(app, "bid_unit", null);
        cache.setLoadActionListener((action, requestId) -> { });
        cache.updateConfig(config);
        // Drops what the server recorded during the config load, so the wait below counts only
        // this round's bidding_end event.
        server.clear();
        cache.requestLoad(config, "r");
        await("the bid end event", () -> events(server, "bidding_end").size() == 1);
        return events(server, "bidding_end").get(0).getString("ec");
    }

    @Test
    public void anUnknownUnitIsUnspecified() throws Exception {
        load("no_such_unit");
        // The unknown unit is expected to fail, so error is set here; a successful load would
        // leave it null and throw.
        int status = error.networkResponse.statusCode;
        assertEquals(404, status);
        assertEquals("2", TPErrorStatus.getErrorCode(error));
        assertEquals("2", ECUtil.convert(status));
        assertEquals("2", ECUtil.convertBid(status));
        assertEquals("Unspecified error.", ECUtil.getErrorCode(status).getErrormessage());
    }

    @Test
    public void aBidderServerErrorOrTimeoutIsAServerFailure() throws Exception {
        assertEquals("3", bidRoundCode(call -> new AdServer.Reply(503, "{}")));
        assertEquals("3", ECUtil.convert(503));

        assertEquals("3", bidRoundCode(call -> {
            try {
                // Answers 1500 ms late; the round is still expected to report "3", the code that
                // convert gives for -40.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set so that the runner can still see it.
                Thread.currentThread().interrupt();
            }
            return new AdServer.Reply(200, "{}");
        }));
        assertEquals("3", ECUtil.convert(-40));
        assertEquals("Third-party network failed to respond in a timely manner.", ECUtil.getErrorCode(-40).getErrormessage());
    }
}
