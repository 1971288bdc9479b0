/*
 * Tests how TPWebViewUserAgent picks a user agent across simulated restarts. restart builds a new
 * instance through the private constructor. store writes a UA and the OS version it was taken on
 * into the SDK's shared preferences, and stored reads a key back. One test walks three cases in
 * order. A stored UA on the current OS is reused. A stored UA from another OS is replaced by the
 * WebView default and saved with the current version. A manual UA wins and persists.
 */
package com.tradplus.ads.base.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.tradplus.ads.base.Const;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebSettings;

import java.lang.reflect.Constructor;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TPWebViewUserAgentTest {

    /** A process's user agent manager: a fresh one, as after an app restart. */
    private static TPWebViewUserAgent restart() throws Exception {
        // The constructor is private, so reflection makes each new instance start with no
        // in-memory state; only the preferences carry over.
        Constructor<TPWebViewUserAgent> constructor = TPWebViewUserAgent.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static String stored(String key) {
        return SPCacheUtil.getString(GlobalTradPlus.getInstance().getContext(), Const.SPU_NAME, key, null);
    }

    private static void store(String ua, String osVersion) {
        Context context = GlobalTradPlus.getInstance().getContext();
        SPCacheUtil.putString(context, Const.SPU_NAME, "user_agent", ua);
        SPCacheUtil.putString(context, Const.SPU_NAME, "user_agent_os_version", osVersion);
    }

    @Test
    public void storedUaIsReusedOnTheSameOs_anOsChangeCollectsItAnew_aManualOneWins() throws Exception {
        CoreTestSupport.init();
        ShadowWebSettings.setDefaultUserAgent("WebView UA");

        store("Stored UA", Build.VERSION.RELEASE);
        TPWebViewUserAgent sameOs = restart();
        sameOs.collectAsync();
        // Advances the main looper by 11 seconds of fake time so that posted or delayed collection
        // work runs, then sleeps briefly for work on other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(200);
        assertEquals("Stored UA", sameOs.getUA());
        assertEquals("Stored UA", stored("user_agent"));

        store("Stored UA", "old-os");
        TPWebViewUserAgent newOs = restart();
        newOs.collectAsync();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Waits until the stored OS version equals the current release, which shows that the newly
        // collected UA has been written.
        CoreTestSupport.waitFor(() -> Build.VERSION.RELEASE.equals(stored("user_agent_os_version")));
        assertEquals("WebView UA", stored("user_agent"));
        assertEquals("WebView UA", newOs.getUA());

        TPWebViewUserAgent manual = restart();
        manual.setManualUserAgent("Manual UA");
        manual.collectAsync();
        assertEquals("Manual UA", manual.getUA());
        // A fresh instance also returns the manual UA, so the manual value outlives the instance
        // that set it.
        assertEquals("Manual UA", restart().getUA());
        // Clears the default UA so that it does not leak into other tests.
        ShadowWebSettings.reset();
    }
}
