/*
 * Checks that AdapterVersionLogUtil writes a platform's adapter version and third-party SDK
 * version to TradPlusLog once, even when loading a unit makes several adapters of that platform.
 */
package com.tradplus.ads.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdapterVersionLogUtilTest {

    @Test
    public void eachPlatformsVersionsAreLoggedOnceWhenItsAdaptersAreMade() throws Exception {
        CoreTestSupport.start();
        // other tests in this JVM may have made unity adapters (and logged its versions) already
        Field printed = AdapterVersionLogUtil.class.getDeclaredField("PRINTED_PLATFORM_NAMES");
        printed.setAccessible(true);
        ((Set<?>) printed.get(null)).clear();

        // two unity sources: two adapters made, one log
        CoreTestSupport.load("version_unit");

        List<String> logs = new ArrayList<>();
        // Only messages that name the unity source are counted, so version lines of other
        // platforms do not change the expected count of one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TradPlusLog")) {
            if (item.msg.contains("source is unity,")) {
                logs.add(item.msg);
            }
        }
        assertEquals(1, logs.size());
        // The single message carries both version numbers: the adapter's and the integrated SDK's.
        assertTrue(logs.get(0).contains("the adapter version is 5.16.11.0.1")
                && logs.get(0).contains("the currently integrated third-party version is 4.20.1"));
    }
}
