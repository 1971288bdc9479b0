/*
 * Checks ConfigLoader's fetch, keep and refresh cycle against the test server, whose configs are
 * pointed at a temporary folder. The serve helper writes a minimal interstitial config with a
 * chosen cacheNum and expires. The loader helper resets the two result fields and returns a
 * ConfigLoader whose callbacks fill them, so each await waits on that one call.
 */
package com.tradplus.ads.mobileads.util;

import static com.tradplus.ads.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tradplus.ads.TestServer;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.network.OnConfigListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.volley.VolleyError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private AdServer server;
    private ConfigResponse config;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().init(app);
        server = TestServer.start();
        // Points the server's configs at the empty temporary folder, in place of the resource
        // configs that TestServer.start set.
        server.configs(folder.getRoot());
    }

    private ConfigLoader loader(String unit) {
        // Cleared so that the next await waits for this loader's callback rather than an earlier
        // result.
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
        return loader;
    }

    private void serve(String unit, int cacheNum, int expires) throws Exception {
        Files.write(new File(folder.getRoot(), unit + ".json").toPath(),
                ("{\"adType\":\"interstitial\",\"cacheNum\":" + cacheNum + ",\"expires\":" + expires
                        + ",\"waterfall\":[{\"id\":\"1\",\"adsource_placement_id\":\"101\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aConfigIsFetchedKeptAndRefreshedOnceExpired() throws Exception {
        // Serving expires 0 makes the fetched config expired at once, which the refresh step below
        // depends on.
        serve("unit_a", 1, 0);
        long before = System.currentTimeMillis();
        loader("unit_a").loadConfig(true);
        await("the fetched config", () -> config != null);
        assertEquals(1, config.getCacheNum());
        assertEquals("101", config.getWaterfall().get(0).getAdsource_placement_id());
        assertTrue(config.getCreateTime() >= before);
        assertEquals("adUnitId=unit_a", server.calls("/api/v1/config").get(0).query);

        ConfigResponse first = config;
        // load(true) answers from the kept config: a new object with the same values, and no
        // second request to the config endpoint.
        loader("unit_a").load(true);
        await("the kept config", () -> config != null);
        assertNotSame(first, config);
        assertEquals(1, config.getCacheNum());
        assertEquals(1, server.calls("/api/v1/config").size());

        assertTrue(ConfigLoader.isExpired(config.getCreateTime(), config.getExpires()));
        // The server now has cacheNum 2 and expires 3600. refreshConfig fetches it, and the next
        // load returns the refreshed copy, with two requests in all and the config not yet
        // expired.
        serve("unit_a", 2, 3600);
        loader("unit_a").refreshConfig();
        await("the refreshed config", () -> config != null);
        loader("unit_a").load(true);
        await("the kept config", () -> config != null);
        assertEquals(2, config.getCacheNum());
        assertEquals(2, server.calls("/api/v1/config").size());
        assertTrue(!ConfigLoader.isExpired(config.getCreateTime(), config.getExpires()));
    }

    /**
     * A unit with no config file gets HTTP 404: onFailed receives the status in networkResponse,
     * and onSuccess is never called.
     */
    @Test
    public void aUnitTheServerDoesNotKnowFails() throws Exception {
        loader("no_such_unit").loadConfig(true);
        await("the failure", () -> error != null);
        assertEquals(404, error.networkResponse.statusCode);
        assertEquals(null, config);
    }
}
