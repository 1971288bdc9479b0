/*
 * Robolectric tests of Amazon units loaded through CoreTestSupport.load. The load returns a
 * Recorder holding the winning AdCache and the placement ids of sources that failed. A price set
 * on StandIn before a load becomes that bid's eCPM, which the tests check on the cache. One shared
 * TPShowAdapterListener records show callbacks, in order, into a single event list. Each test
 * starts from a fresh Activity from Jobs.start.
 */
package com.tradplus.ads.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** The Amazon jobs: banner, interstitial and rewarded units, each loaded through its client-side bid. */
@RunWith(RobolectricTestRunner.class)
public class AmazonJobsTest {

    private Activity activity;
    /**
     * A synchronized list, as in Jobs, so that adds from callbacks and reads by the test do not
     * race.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final TPShowAdapterListener showListener = new TPShowAdapterListener() {
        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onReward() {
            events.add("rewarded");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Jobs.start();
    }

    @Test
    public void aBannerLoadsThroughItsBidAndShowsItsView() throws Exception {
        StandIn.setPrice("amazon-banner", 4.25);
        AdCache ad = CoreTestSupport.load("amazon_banner").loaded;
        assertEquals(4.25, ad.getEcpm(), 0);

        // The listener is set before the view is placed, so the "shown" report, which comes with
        // no explicit show call here, is recorded before the click.
        ad.getAdObj().setShowListener(showListener);
        View view = ad.getAdObj().getRenderView();
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup) view).getChildAt(0).performClick();
        assertEquals("[shown, clicked]", events.toString());
    }

    @Test
    public void anInterstitialLoadsOnlyThroughItsBidAndShows() throws Exception {
        StandIn.setPrice("amazon-interstitial", 3.5);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("amazon_interstitial");
        // the plain source comes first by its configured eCPM, and fails: it has no bid to render
        assertEquals(Collections.singletonList("amz-interstitial-plain"), recorder.failedSources);
        assertEquals("amz-interstitial", recorder.loaded.getConfigBean().getAdsource_placement_id());
        assertEquals(3.5, recorder.loaded.getEcpm(), 0);
        // CoreTestSupport.show returns the events from showing the cache; the interstitial must
        // give shown and then closed.
        assertEquals("[shown, closed]", CoreTestSupport.show(recorder.loaded).toString());
    }

    @Test
    public void aRewardedVideoLoadsThroughItsBidAndRewardsOnClose() throws Exception {
        // The reward adapter is taken from the loaded cache and shown directly, with the test's
        // own show listener attached first.
        TPRewardAdapter adapter = (TPRewardAdapter) CoreTestSupport.load("amazon_reward").loaded.getAdapter();
        adapter.setShowListener(showListener);
        adapter.showAd();
        Jobs.waitFor(events, "closed");
        assertEquals("[shown, rewarded, closed]", events.toString());
    }

    @Test
    public void aBidWithoutParamsFailsAndNothingLoads() throws Exception {
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("amazon_empty");
        // The only source fails, so no cache wins and recorder.loaded stays null.
        assertEquals(Collections.singletonList("amz-empty"), recorder.failedSources);
        assertNull(recorder.loaded);
    }
}
