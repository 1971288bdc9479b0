/*
 * Checks the gate that decides whether a price probe may run for an ad unit. One test passes
 * hand-built ConfigResponse objects to the static isSupported check. The other drives the
 * singleton manager through initialize, acquire, request end and restore, and reads the skip
 * reason that evaluateEligibility gives at each step. The manager keeps its per-unit state in
 * SharedPreferences, so the test edits the stored day directly to show the daily count being
 * reset.
 */
package com.tradplus.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.network.response.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceProbeStateManagerTest {

    /**
     * Builds a config with only the fields the support test varies: ad type, secondary type,
     * ad_fill_callback, and probe_status inside a nested PriceProbeConfig attached to the config.
     */
    private static ConfigResponse config(String adType, int secType, int probeStatus, int fillCallback) {
        ConfigResponse config = new ConfigResponse();
        config.setAdType(adType);
        config.setSecType(secType);
        config.setAd_fill_callback(fillCallback);
        ConfigResponse.PriceProbeConfig probe = new ConfigResponse.PriceProbeConfig();
        probe.setProbe_status(probeStatus);
        config.setPrice_probe_config(probe);
        return config;
    }

    @Test
    public void supportedUnitsAreFullScreenOrNonDrawNativeWithProbeAndFillCallbackOn() {
        assertTrue(PriceProbeStateManager.isSupported(config("interstitial-video", 0, 1, 1)));
        assertTrue(PriceProbeStateManager.isSupported(config("native", 1, 1, 1)));
        // Native is accepted with secType 1 and refused with secType 3. Banner is refused even
        // with both switches on.
        assertFalse(PriceProbeStateManager.isSupported(config("native", 3, 1, 1)));
        assertFalse(PriceProbeStateManager.isSupported(config("banner", 0, 1, 1)));
        // The last two cases each turn off one switch, first probe_status and then
        // ad_fill_callback, and either one alone refuses an interstitial.
        assertFalse(PriceProbeStateManager.isSupported(config("interstitial", 0, 0, 1)));
        assertFalse(PriceProbeStateManager.isSupported(config("interstitial", 0, 1, 0)));
    }

    @Test
    public void oneProbeAtATimeWithinTheIntervalAndDailyLimit_countResetsOnANewDay() throws Exception {
        CoreTestSupport.init();
        PriceProbeStateManager manager = PriceProbeStateManager.getInstance();
        String unit = "probe_unit";
        // Drops any state the singleton holds for this unit, so the checks below start from an
        // uninitialised unit.
        manager.clearForTest(unit);

        // Before initialize the unit has no state, so canProbe refuses even though no probe has
        // been used.
        assertFalse(manager.canProbe(unit, 2, 0));
        assertTrue(manager.initialize(unit));
        assertTrue(manager.canProbe(unit, 2, 0));
        assertTrue(manager.tryAcquireProbe(unit, 2, 0));
        // the gate stays closed until the probe's request is over
        assertEquals(PriceProbeDecision.SkipReason.PROBE_NOT_ALLOWED, manager.evaluateEligibility(unit, 2, 0).getReason());
        // The request end and the restore together reopen the gate. After that only the interval
        // blocks, as a 60000 interval checked right after the first probe shows.
        manager.recordRequestEnd(unit);
        manager.restoreProbeAllowed(unit);
        assertEquals(PriceProbeDecision.SkipReason.INTERVAL_NOT_REACHED, manager.evaluateEligibility(unit, 2, 60000).getReason());

        // With interval 0 a second probe is taken at once. In these calls the second argument acts
        // as the daily limit: after two acquisitions dailyUsed is 2 and the reason becomes
        // DAILY_LIMIT_REACHED.
        assertTrue(manager.tryAcquireProbe(unit, 2, 0));
        manager.restoreProbeAllowed(unit);
        PriceProbeStateManager.EligibilityResult full = manager.evaluateEligibility(unit, 2, 0);
        assertEquals(PriceProbeDecision.SkipReason.DAILY_LIMIT_REACHED, full.getReason());
        assertEquals(2, full.getDailyUsed());

        // the state is kept in SharedPreferences: make its day yesterday
        android.content.SharedPreferences preferences = GlobalTradPlus.getInstance().getContext()
                .getSharedPreferences("tradplus_price_probe_state", Context.MODE_PRIVATE);
        // Keys have the form price_probe_state_v1:<unit>:<field>. The stored daily_count of 2
        // shows both acquisitions were persisted.
        String dayKey = "price_probe_state_v1:" + unit + ":local_day";
        assertEquals(2, preferences.getInt("price_probe_state_v1:" + unit + ":daily_count", 0));
        // Stepping local_day back by one makes the stored day differ from today, so the next read
        // treats it as a new day: dailyUsed drops to 0 and canProbe passes again.
        preferences.edit().putInt(dayKey, preferences.getInt(dayKey, 0) - 1).commit();
        assertTrue(manager.canProbe(unit, 2, 0));
        assertEquals(0, manager.evaluateEligibility(unit, 2, 0).getDailyUsed());
    }
}
