/*
 * Checks TPConfigProviderLoader: a publisher provider supplies a unit's config, an applier
 * receives it together with the default config, and a finish callback runs. The instance lists
 * record each provider call, each applied pair, the applier's thread, and whether each callback
 * ran on the main looper. The load helper blocks until one more callback has been recorded, so
 * each assertion sees a finished load.
 */
package com.tradplus.ads.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TPConfigProviderLoaderTest {

    /**
     * A minimal interstitial config with an empty waterfall, enough to be applied and saved.
     */
    private static final String CONFIG = "{\"adType\": \"interstitial\", \"waterfall\": []}";

    private final List<String> provided = new ArrayList<>();
    private final List<String> applied = new ArrayList<>();
    private final List<Thread> applierThreads = new ArrayList<>();
    private final List<Boolean> callbacksOnMain = new ArrayList<>();

    /** Loads through a provider that answers config; the applier keeps it as the unit's config. */
    private void load(final String adUnitId, final String config) throws Exception {
        // The callback count is taken before the call, so the wait below can tell this load's
        // callback from earlier ones.
        final int callbacks = callbacksOnMain.size();
        TPConfigProviderLoader.load(adUnitId, () -> {
            provided.add(adUnitId);
            return config;
        }, "default", (publisherConfig, defaultConfig) -> {
            applied.add(publisherConfig + "|" + defaultConfig);
            applierThreads.add(Thread.currentThread());
            // Saving the provided config as the unit's local config is what lets the second load
            // find a cached config.
            ConfigLoadManager.getInstance().saveLocalConfig(adUnitId, publisherConfig);
        }, () -> callbacksOnMain.add(Looper.myLooper() == Looper.getMainLooper()));
        CoreTestSupport.waitFor(() -> callbacksOnMain.size() > callbacks);
    }

    @Test
    public void providerConfigIsAppliedOnAPoolThread_thenACachedConfigSkipsTheProvider() throws Exception {
        CoreTestSupport.init();

        load("provider_unit", CONFIG);
        assertEquals(1, applied.size());
        assertEquals(CONFIG + "|default", applied.get(0));
        // The applier ran on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), applierThreads.get(0));

        // Second load of provider_unit: the saved config is found, so neither the provider nor the
        // applier runs again, but the callback still comes.
        load("provider_unit", CONFIG);
        assertEquals(1, provided.size());
        assertEquals(1, applied.size());

        // An empty string from the provider is asked for but never applied.
        load("provider_empty", "");
        assertEquals(2, provided.size());
        assertEquals(1, applied.size());
        assertEquals(3, callbacksOnMain.size());
        // All three loads called back on the main looper, including the two that applied nothing.
        assertTrue(callbacksOnMain.get(0) && callbacksOnMain.get(1) && callbacksOnMain.get(2));
    }
}
