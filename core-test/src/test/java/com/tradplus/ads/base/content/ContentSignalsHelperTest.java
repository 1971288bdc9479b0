/*
 * Checks that content signals set on ContentSignalsHelper reach an adapter's local load params. A
 * Columbus interstitial subclass, registered as the "recording" adapter, stores each load's
 * localParams under its server placementId and then loads as usual. The test sets global signals
 * and separate signals for unit signals_b, loads two units, and compares the keys. The helper's
 * signals are reset after each test.
 */
package com.tradplus.ads.base.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tradplus.ads.columbus.ColumbusInterstitial;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.open.content.TPContentRatingHints;
import com.tradplus.ads.open.content.TPContentSignals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ContentSignalsHelperTest {

    /** The Columbus interstitial, keeping the load params each placement got. */
    public static class RecordingInterstitial extends ColumbusInterstitial {
        /**
         * Static and concurrent because the core creates the adapter instances; the test can reach
         * the params only through this map, keyed by placement id.
         */
        static final Map<String, Map<String, Object>> LOAD_PARAMS = new ConcurrentHashMap<>();

        @Override
        public void loadCustomAd(Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
            // The key is the server's placementId (for example "signals-a"), not the unit id
            // passed to load.
            LOAD_PARAMS.put(serverParams.get("placementId"), localParams);
            super.loadCustomAd(context, localParams, serverParams);
        }
    }

    @After
    public void forgetTheSignals() {
        // The signals are static state, so resetting them keeps them out of later tests.
        ContentSignalsHelper.resetForTests();
    }

    @Test
    public void globalSignalsAndAPlacementsOwnReachTheAdaptersLoadParams() throws Exception {
        CoreTestSupport.start();
        CoreTestSupport.addAdapterRow("recording", "interstitial", RecordingInterstitial.class);
        ContentSignalsHelper.setGlobalContentSignals(TPContentSignals.of("news", 120, TPContentRatingHints.AGE_ALL).toLoadParamMap());
        ContentSignalsHelper.setPlacementContentSignals("signals_b", TPContentSignals.builder()
                .genres(" sports", null, "games").durationSeconds(300).contentRating(TPContentRatingHints.AGE_TEEN).build().toLoadParamMap());

        CoreTestSupport.load("signals_a");
        CoreTestSupport.load("signals_b");

        // signals_a has no signals of its own, so it must get the global ones: news, 120 and
        // AGE_ALL.
        Map<String, Object> global = RecordingInterstitial.LOAD_PARAMS.get("signals-a");
        assertEquals("news", global.get("content_genre"));
        assertEquals(120, global.get("content_len"));
        assertEquals(TPContentRatingHints.AGE_ALL, global.get("content_contentrating"));
        // The placement's own signals must replace the global ones: 300 and AGE_TEEN instead of
        // 120 and AGE_ALL.
        Map<String, Object> placement = RecordingInterstitial.LOAD_PARAMS.get("signals-b");
        assertEquals("sports,games", placement.get("content_genre"));
        assertEquals(300, placement.get("content_len"));
        assertEquals(TPContentRatingHints.AGE_TEEN, placement.get("content_contentrating"));
    }
}
