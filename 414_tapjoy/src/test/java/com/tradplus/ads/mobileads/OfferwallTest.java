package com.tradplus.ads.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tradplus.ads.base.GlobalTradPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.StandIn;

/** An offerwall unit of the older core path, on Tapjoy's custom event and the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {

    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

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

    @Test
    public void anOfferwallLoadsShowsAndRewardsThroughTapjoy() throws Exception {
        GlobalTradPlus.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdServer.start().configs(new File(getClass().getResource("/configs").toURI()));
        StandIn.setPrice("tj401", 2.0);

        final TradPlusInterstitialExt ext = new TradPlusInterstitialExt(activity, "tapjoy_offerwall");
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
                heard.add("rewarded:" + amount);
            }
        });
        ext.initUnitId();
        await("the config", () -> ext.getTradPlusCacheController() != null);
        ext.load();
        await("the load", () -> heard.contains("loaded"));
        assertTrue(ext.isReady());

        assertTrue(ext.show());
        await("the dismissal", () -> heard.contains("dismissed"));
        assertEquals(Arrays.asList("loaded", "shown", "rewarded:20", "dismissed"), heard);
    }
}
