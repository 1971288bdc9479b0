package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.tradplus.ads.mobileads.TradPlusInterstitial;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import standin.ServerBidding;

/**
 * Runs the example app under Robolectric, the Android host here, against the stand-in ad server
 * serving the unit configs in resources/configs, and plays the user: taps the banner, taps the
 * show buttons, and taps the interstitial on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ServerBidding.start().configs(new File(ExampleRun.class.getResource("/configs").toURI()));
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        waitFor(app, "banner: shown", 1);
        app.banner.getChildAt(0).performClick();

        waitFor(app, "interstitial: loaded (honor)", 1);
        TradPlusInterstitial ad = app.interstitial.getTradPlusCacheController().getAnyReadyInterstitial();
        app.showInterstitial.performClick();
        tap(ad);
        // the unit loads its next ad by itself
        waitFor(app, "interstitial: loaded (honor)", 2);

        waitFor(app, "rewarded: loaded (columbus)", 1);
        app.showRewarded.performClick();
        waitFor(app, "rewarded: loaded (columbus)", 2);
        waitFor(app, "smart-strategy: load ended, with an ad", 1);
    }

    /** Runs the main looper until the app heard the line so many times (10 s at most). */
    private static void waitFor(ExampleActivity app, String line, int times) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (Collections.frequency(new ArrayList<>(app.heard), line) < times) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("never heard \"" + line + "\"");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The user taps the Honor interstitial on screen: the SDK stand-in's own click path. */
    private static void tap(TradPlusInterstitial ad) throws Exception {
        Method click = BaseExpressAd.class.getDeclaredMethod("click");
        click.setAccessible(true);
        click.invoke(field(field(ad, "adapter"), "mInterstitialExpressAd"));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
