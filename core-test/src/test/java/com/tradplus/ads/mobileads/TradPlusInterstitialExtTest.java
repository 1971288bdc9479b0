/*
 * Runs TradPlusInterstitialExt units against AdServer, which serves each unit's config from the
 * /configs test resource folder, and turns every listener callback into a string in one shared
 * list. Each test builds its unit with unit(), which blocks until a cache controller exists or a
 * callback has arrived. It then calls load or show and waits with await, which keeps idling the
 * Robolectric main looper so that posted callbacks run. showCodes and the server's recorded calls
 * check what the units reported back over HTTP.
 */
package com.tradplus.ads.mobileads;

import com.tradplus.ads.Jobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.tradplus.ads.base.GlobalTradPlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.StandIn;

/**
 * Full-screen ad units of the older core path (TradPlusInterstitialExt and its cache) on the Honor
 * adapters and the stand-in ad server, which serves the units' configs from test resources.
 */
@RunWith(RobolectricTestRunner.class)
public class TradPlusInterstitialExtTest {

    private Activity activity;
    private AdServer server;
    /**
     * Wrapped in a synchronized list so that callbacks added off the test thread and the test
     * thread's reads don't interleave; JUnit makes a new instance for each test, so every test
     * starts with an empty list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // The SDK gets the application context before any unit is built, since units read it
        // during construction and config fetch.
        GlobalTradPlus.getInstance().init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so units are handed a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdServer.start();
        // The folder is resolved from the test class path; if the resource is absent, getResource
        // returns null and setup fails here.
        server.configs(new File(getClass().getResource("/configs").toURI()));
        server.clear();
    }

    /**
     * Builds a unit and maps each callback to a string, e.g. a failure with code NO_CONFIG becomes
     * "failed:NO_CONFIG" and a reward of 5 "coins" becomes "rewarded:coins:5". The exact lists the
     * tests compare never contain "won", so onInterstitialLoad must not fire in those cases. The
     * listener is attached before initUnitId so that a config failure reported during the fetch
     * still lands in heard.
     */
    private TradPlusInterstitialExt unit(String adUnitId, boolean autoLoad) throws InterruptedException {
        final TradPlusInterstitialExt ext = new TradPlusInterstitialExt(activity, adUnitId, autoLoad);
        ext.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoad(TradPlusInterstitial interstitial) {
                heard.add("won");
            }

            @Override
            public void onInterstitialLoaded(TradPlusInterstitial interstitial) {
                heard.add("loaded");
            }

            @Override
            public void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode) {
                heard.add("failed:" + errorCode.name());
            }

            @Override
            public void onInterstitialShown(TradPlusInterstitial interstitial) {
                heard.add("shown");
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial interstitial) {
                heard.add("clicked");
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial interstitial) {
                heard.add("dismissed");
            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial interstitial, String currencyName, int amount) {
                heard.add("rewarded:" + currencyName + ":" + amount);
            }
        });
        ext.initUnitId();
        // Returns either when the config produced a cache controller or when a failure was heard;
        // the unknown-unit test depends on the second path, because no controller ever appears
        // there.
        await("the config or its failure", () -> ext.getTradPlusCacheController() != null || !heard.isEmpty());
        return ext;
    }

    /**
     * Polls for up to 10 seconds. Each pass first idles the main looper so queued main-thread work
     * runs, then checks the condition, then sleeps 10 ms to give background threads time. On
     * timeout the AssertionError carries everything heard so far.
     */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; heard " + heard);
            }
            Thread.sleep(10);
        }
    }

    private int count(String event) {
        // Counts on a copy so that frequency does not walk the live list while callbacks are still
        // being added to it.
        return Collections.frequency(new ArrayList<>(heard), event);
    }

    /** The ad code of the show events that the server got, oldest first. */
    private List<String> showCodes() {
        // Parses each body posted to the event endpoint as JSON and keeps the "ec" value of those
        // whose "ev" is "show", in the order the server recorded them.
        List<String> codes = new ArrayList<>();
        for (AdServer.Call call : server.calls("/api/v1/event")) {
            JSONObject event = JSONObject.parseObject(call.body);
            if ("show".equals(event.getString("ev"))) {
                codes.add(event.getString("ec"));
            }
        }
        return codes;
    }


    /** The user taps the Honor interstitial on screen: the SDK's own click path. */
    private static void tap(TradPlusInterstitial ad) throws Exception {
        // click is not public on BaseExpressAd, so it is made accessible and invoked on the
        // adapter's mInterstitialExpressAd, reached through two reflective field reads.
        Method click = BaseExpressAd.class.getDeclaredMethod("click");
        click.setAccessible(true);
        click.invoke(Jobs.field(Jobs.field(ad, "adapter"), "mInterstitialExpressAd"));
    }

    @Test
    public void anInterstitialLoadsShowsThroughItsAdapterAndIsCappedByFrequency() throws Exception {
        TradPlusInterstitialExt ext = unit("honor_interstitial", false);
        ext.load();
        await("the load", () -> heard.contains("loaded"));
        assertTrue(ext.isReady());

        // The ad is taken before show so that tap reaches the adapter of the ad being shown.
        TradPlusInterstitial ad = ext.getTradPlusCacheController().getAnyReadyInterstitial();
        assertTrue(ext.show("scene1"));
        tap(ad);
        await("the dismissal", () -> heard.contains("dismissed"));
        // The comparison is exact and ordered, so an extra or reordered callback fails the test.
        assertEquals(Arrays.asList("loaded", "clicked", "shown", "dismissed"), heard);
        await("the show event", () -> showCodes().size() == 1);
        assertEquals("1", showCodes().get(0));

        // A second load followed by a show that returns false still sends a second show event,
        // whose code must be "4", while "shown" is heard only once.
        ext.load();
        assertFalse(ext.show());
        await("the capped show event", () -> showCodes().size() == 2);
        assertEquals("4", showCodes().get(1));
        assertEquals(1, count("shown"));
    }

    @Test
    public void aHeaderBidWinnerLoadsFirstAndIsToldItWonAndWasSeen() throws Exception {
        // The price is set before the unit is built so that the bid of source h304 resolves at
        // 4.0.
        StandIn.setPrice("h304", 4.0);
        TradPlusInterstitialExt ext = unit("honor_bid", false);
        ext.load();
        await("the load", () -> heard.contains("loaded"));
        // The header-bid path reports only "loaded" to the listener.
        assertEquals(Collections.singletonList("loaded"), heard);
        assertEquals("304", ext.getTradPlusCacheController().getAnyReadyInterstitial().getAdSourcePId());
        assertTrue(ext.show());
        await("the notices", () -> server.calls("/api/v1/notice").size() == 2);
        List<String> notices = new ArrayList<>();
        for (AdServer.Call call : server.calls("/api/v1/notice")) {
            notices.add(call.query);
        }
        // The win notice must come before the impression notice, and both must carry the winning
        // price of 4.0.
        assertEquals(Arrays.asList("id=304&event=win&price=4.0", "id=304&event=imp&price=4.0"), notices);
    }

    @Test
    public void aRewardedUnitRewardsWithTheConfigsCurrencyAndAmount() throws Exception {
        TradPlusInterstitialExt ext = unit("honor_reward", false);
        ext.load();
        await("the load", () -> heard.contains("loaded"));
        assertTrue(ext.show());
        await("the dismissal", () -> heard.contains("dismissed"));
        // The list itself is passed as the assertion message, so a failure shows what was heard
        // instead of the reward.
        assertTrue(heard.toString(), heard.contains("rewarded:coins:5"));
    }

    @Test
    public void autoLoadReloadsAfterADismissAndTheCleanupReplacesAnExpiredAd() throws Exception {
        // With autoLoad set there is no load call; the first load is started by the unit itself.
        TradPlusInterstitialExt ext = unit("honor_auto", true);
        await("the auto-load", () -> count("loaded") == 1);
        assertTrue(ext.show());
        await("the reload after the dismissal", () -> heard.contains("dismissed") && count("loaded") == 2);
        // This adapter belongs to the ad reloaded after the dismissal; it is kept so the test can
        // check that the expiry cleanup replaced it.
        Object adapter = Jobs.field(ext.getTradPlusCacheController().getAnyReadyInterstitial(), "adapter");

        // the ad expires an hour after its load; the next five-minute cleanup loads a fresh one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(66));
        await("the reload of the expired ad", () -> count("loaded") == 3);
        TradPlusInterstitial ad = ext.getTradPlusCacheController().getReadyInterstitial();
        // A new adapter object shows that the cleanup loaded a fresh ad instead of keeping the
        // expired one.
        assertTrue(ad != null && Jobs.field(ad, "adapter") != adapter);
    }

    @Test
    public void showBeforeLoadAndAnUnknownUnitFailQuietly() throws Exception {
        TradPlusInterstitialExt ext = unit("honor_interstitial", false);
        // With no load, show finds nothing to show and returns false without a callback.
        assertFalse(ext.show());

        // The list is cleared so that the unknown unit's list holds only its own callbacks.
        heard.clear();
        TradPlusInterstitialExt unknown = unit("no_such_unit", false);
        assertEquals(Collections.singletonList("failed:NO_CONFIG"), heard);
        assertFalse(unknown.isReady());
        assertFalse(unknown.show());
    }
}
