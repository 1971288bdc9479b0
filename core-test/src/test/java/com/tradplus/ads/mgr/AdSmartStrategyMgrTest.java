/*
 * Checks the smart strategy that loads a main ad unit alongside its sub units and hands out
 * whichever ready ad has the higher eCPM. The loadSmart helper fetches the unit's config, then
 * starts the smart track and the main unit's normal load with one shared LoadLifecycleCallback,
 * and waits for the recorder to end. The tests then read which cache won, which unit isWillShown
 * names, and what consumeAdCacheToShowWithShare returns on each call.
 */
package com.tradplus.ads.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.AdMediationManager;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadLifecycleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSmartStrategyMgrTest {

    /** Loads the unit through the smart strategy, the main track being the app's own load. */
    private static AdSmartStrategyMgr loadSmart(String adUnitId, CoreTestSupport.Recorder recorder) throws Exception {
        // The one-slot array lets the anonymous listener pass the config back, and the test polls
        // until it is set.
        final ConfigResponse[] config = new ConfigResponse[1];
        ConfigLoadManager.getInstance().loadConfig(adUnitId, new ConfigLoadManager.OnConfigListener() {
            @Override
            public void onSuccess(ConfigResponse response) {
                config[0] = response;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        CoreTestSupport.waitFor(() -> config[0] != null);
        AdSmartStrategyMgr mgr = AdSmartStrategyMgr.getInstance(adUnitId);
        LoadLifecycleCallback callback = new LoadLifecycleCallback(adUnitId, recorder);
        // The smart track is started before the main load, and both use the same callback, so one
        // recorder sees the result of the combined load.
        mgr.loadAdSmartStrategy(config[0], AdMediationManager.LOAD_OP_NORMAL, callback);
        AdMediationManager.getInstance(adUnitId).loadAd(callback, AdMediationManager.LOAD_OP_NORMAL);
        CoreTestSupport.waitFor(recorder.ended());
        return mgr;
    }

    @Test
    public void higherEcpmOfMainAndSubUnitsWins_consumeHandsItOutAndItsAdapterShows() throws Exception {
        CoreTestSupport.start();
        CoreTestSupport.Recorder recorder = new CoreTestSupport.Recorder();

        AdSmartStrategyMgr mgr = loadSmart("smart_main", recorder);

        // smart_sub1 fails, so the smart track goes on to smart_sub2, whose 3.0 beats the main 2.0
        assertEquals("as-sub2", recorder.loaded.getConfigBean().getAdsource_placement_id());
        // In smart_main, smart_sub1 fails and smart_sub2 bids 3.0 against the main unit's 2.0, so
        // smart_sub2's ad is ready and is the one that will be shown.
        assertTrue(mgr.isReady());
        assertTrue(mgr.isWillShown("smart_sub2"));

        // The first consume returns the very cache the recorder reported as loaded.
        AdCache toShow = mgr.consumeAdCacheToShowWithShare();
        assertSame(recorder.loaded, toShow);
        assertEquals("shown", CoreTestSupport.show(toShow).get(0));

        // the main unit's ad is the one left
        assertTrue(mgr.isWillShown("smart_main"));
        assertEquals("as-main", mgr.consumeAdCacheToShowWithShare().getConfigBean().getAdsource_placement_id());
        // Once both caches are consumed, no ad is ready.
        assertFalse(mgr.isReady());
    }

    @Test
    public void failingMainUnitFallsToItsSubUnit() throws Exception {
        CoreTestSupport.start();
        CoreTestSupport.Recorder recorder = new CoreTestSupport.Recorder();

        AdSmartStrategyMgr mgr = loadSmart("smart_failmain", recorder);

        // The main unit fails, so its sub unit's ad is loaded and is the one returned by consume.
        assertEquals("as-fallback", recorder.loaded.getConfigBean().getAdsource_placement_id());
        assertTrue(mgr.isWillShown("smart_fallback"));
        assertSame(recorder.loaded, mgr.consumeAdCacheToShowWithShare());
    }
}
