/*
 * Drives TradPlusView through banner, native and splash units using oppo adapters, building each
 * unit with Jobs.ViewUnit, whose event list the test adopts as events. CoreTestSupport.start
 * prepares the SDK before each test, and CoreTestSupport.waitFor polls until an event appears.
 * idleFor advances the main looper clock, either to trigger a timed refresh or to give late events
 * time to arrive before the lists are compared. The Unity native plug-in is checked through the
 * messages recorded by UnityPlayer.sentMessages. Other native adapters are checked through the
 * tagged views inside their layouts.
 */
package com.tradplus.ads.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.tradplus.ads.Jobs;
import com.tradplus.ads.R;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.unity.NativeUnityPlguin;
import com.unity3d.player.UnityPlayer;
import com.zmaticoo.sdk.ads.nativead.AdChoicesView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The banner, native and splash view and the Unity native plug-in, with the oppo adapters. */
@RunWith(RobolectricTestRunner.class)
public class TradPlusViewTest {

    private Activity activity;
    /**
     * view() replaces this list with the unit's own, so count and the assertions read what that
     * unit's listener recorded; the test that calls no view() never reads it.
     */
    private List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TradPlusView view(String adUnitId) {
        Jobs.ViewUnit unit = new Jobs.ViewUnit(activity, adUnitId);
        events = unit.events;
        return unit.view;
    }

    /**
     * Matches whole strings, so "failed" counts only events recorded exactly as "failed".
     */
    private int count(String event) {
        int n = 0;
        for (String e : events) {
            n += e.equals(event) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aBannerFallsThroughToTheNextSourceShowsItsViewAndRefreshes() throws Exception {
        TradPlusView view = view("view_banner");
        view.loadAd();
        CoreTestSupport.waitFor(() -> events.contains("shown"));
        // The source that fell through reports nothing to the listener; only the winning source's
        // load and show appear.
        assertEquals("[loaded, shown]", events.toString());
        assertEquals(1, view.getChildCount());
        assertEquals("Oppo ad oppo-banner", ((TextView) view.getChildAt(0)).getText().toString());

        // performClick runs the click handler at once, so "clicked" is already recorded when the
        // next line reads the list.
        view.getChildAt(0).performClick();
        assertEquals("[loaded, shown, clicked]", events.toString());

        // Advancing 30 000 ms of looper time triggers the banner's refresh, which must give a
        // second "loaded" and "shown" with no failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        CoreTestSupport.waitFor(() -> count("shown") == 2);
        assertEquals(2, count("loaded"));
        assertEquals(0, count("failed"));
    }

    @Test
    public void aBannerWhoseSourcesAllFailReportsOneFailure() throws Exception {
        // the first network has no adapter, the second refuses its empty placement
        TradPlusView view = view("view_banner_fail");
        view.loadAd();
        CoreTestSupport.waitFor(() -> events.contains("failed"));
        // The extra second lets any late callback arrive, so the exact list proves that only one
        // failure is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[failed]", events.toString());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void aUnitTheServerSwitchedOffFailsEachLoad() throws Exception {
        TradPlusView view = view("view_banner_off");
        view.loadAd();
        CoreTestSupport.waitFor(() -> events.contains("failed"));
        view.loadAd();
        // The second loadAd must produce its own failure, bringing the count to two.
        CoreTestSupport.waitFor(() -> count("failed") == 2);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void aBannerViewPlacedTwiceKeepsOneContainerThatDestroyLetsGo() {
        // No unit id or load is involved; the checks cover only view placement.
        TradPlusView view = new TradPlusView(activity);
        view.createBannerView(0, 50, 320);
        view.createBannerView(5, 50, 320);
        ViewGroup container = (ViewGroup) view.getParent();
        // The second createBannerView reuses the container made by the first, so the container
        // holds one child.
        assertEquals(1, container.getChildCount());
        view.destroy();
        // destroy detaches both the view from its container and the container from its parent.
        assertNull(view.getParent());
        assertNull(container.getParent());
    }

    @Test
    public void aViewWithoutAnAdUnitIdLoadsNothing() throws Exception {
        TradPlusView view = view("");
        view.loadAd();
        // One second of looper time gives a load time to misbehave; the empty id must leave no
        // children and no events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, view.getChildCount());
        assertEquals("[]", events.toString());
    }

    @Test
    public void aNativeAdIsLaidOutInTheLayoutOfItsSizeWithItsCloseView() throws Exception {
        TradPlusView view = view("view_native");
        // The size is set before loadAd so that the native layout is chosen for 320x50.
        view.setAdSize(320, 50);
        view.loadAd();
        CoreTestSupport.waitFor(() -> events.contains("shown"));
        assertEquals("[loaded, shown]", events.toString());
        TextView title = view.findViewById(R.id.tp_native_title);
        assertEquals("Oppo ad oppo-native", title.getText().toString());
        // the 320x50 layout, which native_ad_size 1 names
        assertEquals(80, view.findViewById(R.id.tp_native_main_image).getLayoutParams().width);
        View close = view.findViewById(R.id.tp_native_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        title.performClick();
        close.performClick();
        // Tapping the close view records "closed" after the click and removes the ad's content
        // from the view.
        assertEquals("[loaded, shown, clicked, closed]", events.toString());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void aSplashShowsInTheViewAndTellsItsListenerWhenDismissed() throws Exception {
        TradPlusView view = view("view_splash");
        view.loadAd();
        CoreTestSupport.waitFor(() -> events.contains("closed"));
        // The splash reports its dismissal before "closed".
        assertEquals("[loaded, shown, dismissed, closed]", events.toString());
    }

    @Test
    public void theUnityPluginPlacesTheNativeViewInTheActivityAndEmitsItsEvents() throws Exception {
        NativeUnityPlguin plugin = new NativeUnityPlguin("unity_native");
        plugin.createNative(5);
        CoreTestSupport.waitFor(() -> unityEvents().contains("AdNativeExpanded unity_native"));
        // The loaded message carries the unit id, the 340 height and the network name, and that
        // height is then found on the view's layout params.
        assertEquals("[AdNativeLoaded unity_native,340,oppo, AdNativeExpanded unity_native]", unityEvents().toString());
        TradPlusView view = findTradPlusView(activity.findViewById(android.R.id.content));
        RelativeLayout container = (RelativeLayout) view.getParent();
        // The plug-in wraps the view in a RelativeLayout added straight to the activity's content
        // view.
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(340, view.getLayoutParams().height);
        // the layout the plug-in names, not the 320x50 one that native_ad_size 1 would pick
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.findViewById(R.id.tp_native_main_image).getLayoutParams().width);

        view.findViewById(R.id.tp_native_title).performClick();
        // The click is the third message, after loaded and expanded.
        assertEquals("AdNativeClicked unity_native", unityEvents().get(2));
        plugin.hideNative(true);
        assertEquals(View.GONE, view.getVisibility());
        plugin.destroyNative();
        // destroyNative empties the container and hides it, where hideNative only hid the view.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void nativeAdaptersFindTheRenderedViewsByTheirTags() throws Exception {
        // honor puts its ad flag, maticoo its AdChoices view, into the layout's tp_adchoices container
        Jobs.ViewUnit honor = Jobs.view(activity, "honor_native");
        // Both units load at the same time, and each waits on its own event list.
        Jobs.ViewUnit maticoo = Jobs.view(activity, "maticoo_native");
        Jobs.waitFor(honor.events, "shown");
        Jobs.waitFor(maticoo.events, "shown");
        assertTrue(((ViewGroup) honor.view.findViewWithTag("tp_adchoices")).getChildAt(0) instanceof AdFlagCloseView);
        assertTrue(((ViewGroup) maticoo.view.findViewWithTag("tp_adchoices")).getChildAt(0) instanceof AdChoicesView);

        // beesads binds the tagged views to its SDK, so a tap on the title is the ad's click
        Jobs.ViewUnit bees = Jobs.view(activity, "beesads_native");
        Jobs.waitFor(bees.events, "shown");
        bees.view.findViewWithTag("tp_title").performClick();
        assertEquals("[loaded, shown, clicked]", bees.events.toString());
    }

    /**
     * Keeps the messages whose third element starts with the unit id, formatted as the second
     * element, a space and the third.
     */
    private static List<String> unityEvents() {
        List<String> found = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages()) {
            if (message[2].startsWith("unity_native")) {
                found.add(message[1] + " " + message[2]);
            }
        }
        return found;
    }

    /**
     * Depth-first over the child order; it returns the first TradPlusView found, or null when
     * there is none.
     */
    private static TradPlusView findTradPlusView(View view) {
        if (view instanceof TradPlusView) {
            return (TradPlusView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TradPlusView found = findTradPlusView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
