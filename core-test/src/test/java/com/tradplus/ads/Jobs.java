package com.tradplus.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.TradPlusInterstitialExt;
import com.tradplus.ads.mobileads.TradPlusView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdServer;

/**
 * What a network's job tests share: the program's start with the stand-in ad server serving the
 * test configs, an Activity in the foreground, and the program's own ways of loading a unit, each
 * recording what its listener hears.
 */
public final class Jobs {

    private Jobs() {
    }

    /** Starts the SDK and the server (no requests recorded yet); the foreground Activity. */
    public static Activity start() throws Exception {
        AdServer server = CoreTestSupport.start();
        server.clear();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The running stand-in ad server. */
    public static AdServer server() throws Exception {
        return CoreTestSupport.start();
    }

    /** A field of an adapter or an SDK object, declared by its class or a superclass. */
    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Waits (running the main looper) until the events hold the event. */
    public static void waitFor(final List<String> events, final String event) throws Exception {
        CoreTestSupport.waitFor(() -> events.contains(event));
    }

    /**
     * A banner, native or splash unit loading in a TradPlusView placed in the Activity. Events:
     * loaded, failed, shown, clicked, closed, and dismissed for a splash.
     */
    public static final class ViewUnit {
        public final TradPlusView view;
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public ViewUnit(Activity activity, String adUnitId) {
            view = new TradPlusView(activity);
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setAdUnitId(adUnitId);
            view.setAdViewListener(new TradPlusView.FSAdViewListener() {
                @Override
                public void onAdViewLoaded(TradPlusView view) {
                    events.add("loaded");
                }

                @Override
                public void onAdViewFailed(TradPlusView view, TradPlusErrorCode errorCode) {
                    events.add("failed");
                }

                @Override
                public void onAdViewClicked(TradPlusView view) {
                    events.add("clicked");
                }

                @Override
                public void onAdViewExpanded(TradPlusView view) {
                    events.add("shown");
                }

                @Override
                public void onAdViewCollapsed(TradPlusView view) {
                    events.add("closed");
                }

                @Override
                public void onAdsSourceLoaded(Object obj) {
                }
            });
            view.setSplashAdViewListener(new TradPlusView.SplashAdViewListener() {
                @Override
                public void onADDismissed() {
                    events.add("dismissed");
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                }
            });
        }
    }

    /** Loads the unit in a new TradPlusView; returns once it loaded or failed. */
    public static ViewUnit view(Activity activity, String adUnitId) throws Exception {
        final ViewUnit unit = new ViewUnit(activity, adUnitId);
        unit.view.loadAd();
        CoreTestSupport.waitFor(() -> unit.events.contains("loaded") || unit.events.contains("failed"));
        return unit;
    }

    /**
     * An interstitial, rewarded or offerwall unit of TradPlusInterstitialExt. Events: loaded,
     * failed:CODE, shown, clicked, dismissed, rewarded:currency:amount.
     */
    public static final class FullScreenUnit {
        public final TradPlusInterstitialExt ext;
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        FullScreenUnit(Activity activity, String adUnitId) {
            ext = new TradPlusInterstitialExt(activity, adUnitId, false);
            ext.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoad(TradPlusInterstitial interstitial) {
                }

                @Override
                public void onInterstitialLoaded(TradPlusInterstitial interstitial) {
                    events.add("loaded");
                }

                @Override
                public void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode) {
                    events.add("failed:" + errorCode.name());
                }

                @Override
                public void onInterstitialShown(TradPlusInterstitial interstitial) {
                    events.add("shown");
                }

                @Override
                public void onInterstitialClicked(TradPlusInterstitial interstitial) {
                    events.add("clicked");
                }

                @Override
                public void onInterstitialDismissed(TradPlusInterstitial interstitial) {
                    events.add("dismissed");
                }

                @Override
                public void onInterstitialRewarded(TradPlusInterstitial interstitial, String currencyName, int amount) {
                    events.add("rewarded:" + currencyName + ":" + amount);
                }
            });
        }
    }

    /** Fetches the unit's config and loads it; returns once it loaded or failed. */
    public static FullScreenUnit fullScreen(Activity activity, String adUnitId) throws Exception {
        final FullScreenUnit unit = new FullScreenUnit(activity, adUnitId);
        unit.ext.initUnitId();
        CoreTestSupport.waitFor(() -> unit.ext.getTradPlusCacheController() != null || !unit.events.isEmpty());
        if (unit.events.isEmpty()) {
            unit.ext.load();
            CoreTestSupport.waitFor(() -> !unit.events.isEmpty());
        }
        return unit;
    }
}
