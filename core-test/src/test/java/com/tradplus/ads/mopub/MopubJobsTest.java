/*
 * Runs the mopub banner, interstitial, rewarded, native and empty-id units through the Jobs
 * helpers after Jobs.start, and checks the ordered event strings each unit's listener records.
 * Jobs.fullScreen hands back a unit ready to show, while the view units wait for "shown" with
 * Jobs.waitFor before any tap.
 */
package com.tradplus.ads.mopub;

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
 * The mopub adapters' jobs, from the program's start through the core paths that create them (the
 * banner and native adapter classes are package-private).
 */
@RunWith(RobolectricTestRunner.class)
public class MopubJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void aBannerOfTheConfiguredSizeShowsAndReportsAClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "mopub_banner");
        Jobs.waitFor(unit.events, "shown");
        unit.view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
        float density = activity.getResources().getDisplayMetrics().density;
        // The banner's minimum height is 250 dp converted to pixels and truncated by the int cast;
        // at a density of 1.0 that is 250 px.
        assertEquals((int) (250 * density), unit.view.getChildAt(0).getMinimumHeight());
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "mopub_interstitial");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsBeforeItCloses() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "mopub_reward");
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward of 9 "coins" must arrive before "dismissed".
        assertEquals("[loaded, shown, rewarded:coins:9, dismissed]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutWithItsAssetsAndShown() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "mopub_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("MoPub ad mopub-native", title.getText().toString());
        // Tapping the root of the laid-out native view counts as the ad's click.
        unit.view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void anEmptyAdUnitIdFailsTheLoad() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "mopub_banner_empty");
        // The empty id's failure is already recorded when Jobs.view returns, and the view gets no
        // child.
        assertEquals("[failed]", unit.events.toString());
        assertEquals(0, unit.view.getChildCount());
    }
}
