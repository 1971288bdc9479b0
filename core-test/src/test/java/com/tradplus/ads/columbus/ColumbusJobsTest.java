/*
 * Runs the Columbus banner, native, interstitial and rewarded adapters end to end through Jobs.
 * Each test checks the ordered events the unit reports, and the native test also checks the title
 * bound into the layout. A last test covers a unit with an empty placement id, which fails and
 * adds no view to its container.
 */
package com.tradplus.ads.columbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Columbus jobs: banner, native, interstitial and rewarded units (its server-side bid token is
 * in AdMediationManagerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ColumbusJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void aBannerShowsItsViewAndReportsATap() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "columbus_banner");
        Jobs.waitFor(unit.events, "shown");
        // The banner is the container's first child; a click on it adds "clicked".
        unit.view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutWithItsAssetsAndReportsATap() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "columbus_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        // The title asset text comes from the loaded native ad.
        assertEquals("Title of columbus-native", title.getText().toString());
        title.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void anInterstitialShowsUntilDismissed() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "columbus_interstitial");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsWithTheUnitsCurrencyOnClose() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "columbus_reward");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward carries the unit's currency, coins and 7, and comes before "dismissed".
        assertEquals("[loaded, shown, rewarded:coins:7, dismissed]", unit.events.toString());
    }

    @Test
    public void anEmptyPlacementIdFails() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "columbus_empty");
        assertEquals("[failed]", unit.events.toString());
        // Nothing was added to the container after the failure.
        assertEquals(0, unit.view.getChildCount());
    }
}
