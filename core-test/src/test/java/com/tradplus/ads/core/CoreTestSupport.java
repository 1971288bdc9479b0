/*
 * Shared helpers for the core tests: they start the SDK on the Robolectric application, start the
 * AdServer with the configs from test resources, and add adapter table rows by reflection. They
 * also load a unit and wait until its round ends, wait for a notice query, and show an
 * interstitial cache. Every waiting helper goes through waitFor, which keeps idling the main
 * looper until a condition holds or 10 seconds pass.
 */
package com.tradplus.ads.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadAdListener;
import com.tradplus.ads.core.track.LoadLifecycleCallback;
import com.tradplus.ads.mobileads.AdapterClassNames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdServer;
import standin.ServerBidding;

/** The start every core test makes, and waiting on the main looper. */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /** Starts the SDK and the stand-in ad server (serving the configs in test resources/configs). */
    public static AdServer start() throws Exception {
        init();
        // The configs directory is found through the class's resource URL and turned into a File
        // through toURI.
        return ServerBidding.start().configs(new File(CoreTestSupport.class.getResource("/configs").toURI()));
    }

    /** Starts the SDK on this test's application. */
    public static void init() {
        GlobalTradPlus.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** A row of the adapter table for a test's own adapter class. */
    public static void addAdapterRow(String network, String adType, Class<?> adapterClass) throws Exception {
        // add is a private static method of AdapterClassNames, so it is made accessible and
        // invoked with a null receiver.
        Method add = AdapterClassNames.class.getDeclaredMethod("add", String.class, String.class, String.class);
        add.setAccessible(true);
        add.invoke(null, network, adType, adapterClass.getName());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms of wall-clock time from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which leaves the loop and fails the test.
                fail("timed out");
            }
            // Idle runs what is queued on the main looper; the short sleep gives other threads
            // time before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** What one load round told its listener. */
    public static final class Recorder extends LoadAdListener {
        public AdCache loaded;
        public String error;
        public boolean ended;
        /**
         * Placement ids of failed sources, in the order their failures were reported.
         */
        public final List<String> failedSources = new ArrayList<>();

        @Override
        public void onAdSourceLoadFailed(ConfigResponse.WaterfallBean waterfallBean, String message) {
            failedSources.add(waterfallBean.getAdsource_placement_id());
        }

        @Override
        public void onAdLoaded(AdCache adCache) {
            loaded = adCache;
        }

        @Override
        public void onAdLoadFailed(String message) {
            error = message;
        }

        @Override
        public void onLoadEnd(boolean success, boolean isReload) {
            ended = true;
        }

        /**
         * Turns the flag into a Callable that waitFor can poll.
         */
        public Callable<Boolean> ended() {
            return () -> ended;
        }
    }

    /**
     * Returns once onLoadEnd fires, on success or failure; loaded stays null if no source loaded.
     */
    public static Recorder load(String adUnitId) throws Exception {
        Recorder recorder = new Recorder();
        AdMediationManager.getInstance(adUnitId).loadAd(new LoadLifecycleCallback(adUnitId, recorder), AdMediationManager.LOAD_OP_NORMAL);
        CoreTestSupport.waitFor(recorder.ended());
        return recorder;
    }

    /**
     * Matches the query's start only, so a call with extra parameters after the given ones still
     * counts.
     */
    public static Callable<Boolean> noticed(AdServer server, String query) {
        return () -> {
            for (AdServer.Call call : server.calls("/api/v1/notice")) {
                if (call.query.startsWith(query)) {
                    return true;
                }
            }
            return false;
        };
    }

    /** Shows the ad on the foreground Activity; what its adapter reported. */
    public static List<String> show(AdCache adCache) throws Exception {
        // A fresh Activity is built and set up so there is a foreground Activity to show on.
        Robolectric.buildActivity(Activity.class).setup();
        final List<String> events = new ArrayList<>();
        // The cast means only caches with interstitial adapters can be shown here.
        TPInterstitialAdapter adapter = (TPInterstitialAdapter) adCache.getAdapter();
        adapter.setShowListener(new TPShowAdapterListener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        adapter.showAd();
        // Returns once "shown" is heard; "closed" may be added to the same list later.
        CoreTestSupport.waitFor(() -> events.contains("shown"));
        return events;
    }
}
