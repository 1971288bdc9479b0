/*
 * Runs the Bees ads adapters end to end: each test starts the program through Jobs, loads a unit
 * by id and checks the ordered list of events that unit reported. View units (banner, native,
 * splash) render into a container, and full-screen units (interstitial, rewarded) are shown
 * explicitly. The media-video tests hand the unit's manager an app-side player, AppPlayer, which
 * the adapter drives. AppPlayer forwards loads and plays to its callbacks, and the test plays the
 * video out to check the adapter's show events. Two more tests cover a player of the wrong type
 * and an adapter loaded with no server params.
 */
package com.tradplus.ads.beesads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPAdMediaInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPVideoAdPlayer;
import com.tradplus.ads.base.common.TPVideoProgressUpdate;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.AdMediationManager;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.core.track.LoadLifecycleCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The Bees ads jobs, from the program's start through the core paths, on the Bees SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BeesadsJobsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh host Activity from Jobs.start before it loads anything.
        activity = Jobs.start();
    }

    @Test
    public void aBannerShowsItsViewInTheTradPlusViewAndReportsItsClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "beesads_banner");
        Jobs.waitFor(unit.events, "shown");
        // The unit's container holds the banner's view as its first child, and that view's first
        // child is the TextView with the creative text.
        ViewGroup banner = (ViewGroup) unit.view.getChildAt(0);
        assertEquals("Bees ad beesads-banner", ((TextView) banner.getChildAt(0)).getText().toString());
        // Clicking the banner view itself adds "clicked" after the load and show events.
        banner.performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutWithItsAssetsAndTheSdkReportsItsImpressionAndClick() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "beesads_native");
        Jobs.waitFor(unit.events, "shown");
        TextView title = unit.view.findViewById(R.id.tp_native_title);
        assertEquals("Bees ad beesads-native", title.getText().toString());
        unit.view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", unit.events.toString());
    }

    @Test
    public void aSplashShowsAndTellsTheViewWhenItIsDismissed() throws Exception {
        Jobs.ViewUnit unit = Jobs.view(activity, "beesads_splash");
        // A splash ends on its own, so the test waits for "closed", which comes after "dismissed".
        Jobs.waitFor(unit.events, "closed");
        assertEquals("[loaded, shown, dismissed, closed]", unit.events.toString());
    }

    @Test
    public void anInterstitialLoadsAndShows() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "beesads_interstitial");
        // show's result is asserted so that a show that did nothing fails here and does not leave
        // the test waiting.
        assertTrue(unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        assertEquals("[loaded, shown, dismissed]", unit.events.toString());
    }

    @Test
    public void aRewardedVideoRewardsWithTheUnitsCurrency() throws Exception {
        Jobs.FullScreenUnit unit = Jobs.fullScreen(activity, "beesads_reward");
        // The message argument prints the events heard so far if show returns false.
        assertTrue(unit.events.toString(), unit.ext.show());
        Jobs.waitFor(unit.events, "dismissed");
        // The reward event carries the currency name and amount configured for this unit, here
        // gems and 3.
        assertEquals("[loaded, shown, rewarded:gems:3, dismissed]", unit.events.toString());
    }

    /** The app's player: it loads and plays what the ad hands it, and the test plays it out. */
    private static final class AppPlayer implements TPVideoAdPlayer {
        /**
         * addCallback skips a callback that is already registered, so each callback hears every
         * player event once.
         */
        final List<TPVideoAdPlayerCallback> callbacks = new ArrayList<>();
        /**
         * Records load, play, pause and stop in order; the test compares it against the exact
         * expected sequence.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Kept from loadAd so that playTo and end report on the same media the ad loaded.
         */
        TPAdMediaInfo media;

        @Override
        public void addCallback(TPVideoAdPlayerCallback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(TPVideoAdPlayerCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void loadAd(TPAdMediaInfo adMediaInfo, Object podInfo) {
            media = adMediaInfo;
            calls.add("load " + adMediaInfo.getUrl());
            // Notifies over a copy of the list, so a callback that removes itself during
            // notification does not cause a ConcurrentModificationException.
            for (TPVideoAdPlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onLoaded(adMediaInfo);
            }
        }

        @Override
        public void playAd(TPAdMediaInfo adMediaInfo) {
            calls.add("play");
            for (TPVideoAdPlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onPlay(adMediaInfo);
            }
        }

        @Override
        public void pauseAd(TPAdMediaInfo adMediaInfo) {
            // Pause and stop only record the call and tell no callback, so they add no show event.
            calls.add("pause");
        }

        @Override
        public void stopAd(TPAdMediaInfo adMediaInfo) {
            calls.add("stop");
        }

        @Override
        public void release() {
        }

        /**
         * Positions are in milliseconds; the adapter reports seconds, so playTo(5000, 15000)
         * becomes "progress 5.0/15.0".
         */
        void playTo(long positionMs, long durationMs) {
            for (TPVideoAdPlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onAdProgress(media, new TPVideoProgressUpdate(positionMs, durationMs));
            }
        }

        /**
         * onEnded is what makes the adapter report the video end and close.
         */
        void end() {
            for (TPVideoAdPlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onEnded(media);
            }
        }
    }

    @Test
    public void aMediaVideoPlaysOnTheAppsPlayerAndReportsItsEvents() throws Exception {
        AppPlayer player = new AppPlayer();
        // The player is set on the unit's manager before the load, so the adapter can pass the
        // media to it during loading.
        AdMediationManager.getInstance("beesads_mediavideo").setVideoObject(player);
        CoreTestSupport.Recorder recorder = CoreTestSupport.load("beesads_mediavideo");

        AdCache adCache = recorder.loaded;
        assertTrue(adCache.getAdapter() instanceof BeesadsMediaVideo);
        assertTrue(adCache.isReady());
        // Loading alone has already made the player load the ad's media URL; nothing has played
        // yet.
        assertEquals(Collections.singletonList("load https://vast.beesads.example/ad?unit=beesads-m1"), player.calls);

        final List<String> events = new ArrayList<>();
        adCache.getAdapter().setShowListener(new TPShowAdapterListener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdVideoStart() {
                events.add("start");
            }

            @Override
            public void onAdProgress(float progressSec, double durationSec) {
                events.add("progress " + progressSec + "/" + durationSec);
            }

            @Override
            public void onAdVideoEnd() {
                events.add("end");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        TPBaseAd ad = adCache.getAdObj();
        // start leads to playAd and onPlay, and the adapter reports "start" before "shown".
        ad.start();
        player.playTo(5000, 15000);
        // pause reaches the player as a recorded call but produces no show event.
        ad.pause();
        // Ending the playback produces both "end" and "closed".
        player.end();
        assertEquals("[load https://vast.beesads.example/ad?unit=beesads-m1, play, pause]", player.calls.toString());
        assertEquals("[start, shown, progress 5.0/15.0, end, closed]", events.toString());
    }

    @Test
    public void aMediaVideoWhosePlayerIsNotAPlayerFailsBeforeTheSdkStarts() throws Exception {
        // A String is given where a TPVideoAdPlayer is expected, so the load fails with the
        // type-check message.
        AdMediationManager.getInstance("beesads_mediavideo_wrong").setVideoObject("not a player");
        final List<String> heard = new ArrayList<>();
        AdMediationManager.getInstance("beesads_mediavideo_wrong").loadAd(new LoadLifecycleCallback("beesads_mediavideo_wrong", new LoadAdListener() {
            @Override
            public void onAdSourceLoadFailed(ConfigResponse.WaterfallBean waterfallBean, String message) {
                heard.add(message);
            }

            @Override
            public void onLoadEnd(boolean success, boolean isReload) {
                heard.add("end " + success);
            }
        }), AdMediationManager.LOAD_OP_NORMAL);
        CoreTestSupport.waitFor(() -> heard.contains("end false"));
        assertEquals("[VideoObject not instanceof TPVideoAdPlayer, end false]", heard.toString());
        // The type check fails before the SDK is initialised, so this app id never registers as
        // inited.
        assertFalse(BeesadsInitManager.getInstance().isInited("beesads-wrong-app"));
    }

    @Test
    public void emptyServerParamsAreReportedAsAConfigurationError() {
        // the core always hands a source's params with its name; an adapter driven without any
        // fails at once
        final List<String> failures = new ArrayList<>();
        BeesadsBanner banner = new BeesadsBanner();
        banner.setAdapterLoadListener(new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(TPBaseAd ad) {
                failures.add("loaded");
            }

            @Override
            public void loadAdapterLoadFailed(TPError error) {
                failures.add(error.getErrorType());
            }
        });
        // Both param maps are empty and the failure is reported synchronously, so the assertion
        // needs no wait.
        banner.loadCustomAd(activity, new HashMap<String, Object>(), new HashMap<String, String>());
        assertEquals(Collections.singletonList("Native Network or Custom Event adapter was configured incorrectly."), failures);
    }
}
