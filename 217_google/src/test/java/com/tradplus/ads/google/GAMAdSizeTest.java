/*
 * Checks how GAMAdSize picks the Google ad sizes for a placement. The order of precedence is sizes
 * put for that placement, then the global sizes in localParams, then the
 * "tp_banner_valid_ad_sizes" list, then the server size code, then the banner default. It also
 * checks that bad sizes and params throw.
 */
package com.tradplus.ads.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GAMAdSizeTest {

    /**
     * Runs the conversion with Robolectric's application context and 0 for both int arguments, so
     * only the placement, the server size and the params vary between cases.
     */
    private static AdSize[] sizes(String placementId, String serverSize, Map<String, Object> localParams) {
        return GAMAdSize.toGoogleAdSizes(placementId, serverSize, RuntimeEnvironment.getApplication(), 0, 0, localParams);
    }

    @Test
    public void placementSizesWinOverGlobalOnesThenGeneralSizesThenTheServerSize() {
        Map<String, Object> localParams = GAMAdSize.localParams(GAMAdSize.custom(320, 50));
        GAMAdSize.putAdSizes(localParams, "p1", GAMAdSize.custom(300, 250), GAMAdSize.custom(AdSize.LEADERBOARD));
        // p1 gets its two put sizes, in the order they were put.
        assertArrayEquals(new AdSize[]{new AdSize(300, 250), AdSize.LEADERBOARD}, sizes("p1", "2", localParams));
        // p2 has no sizes of its own, so it falls back to the global 320x50, which equals
        // AdSize.BANNER.
        assertArrayEquals(new AdSize[]{AdSize.BANNER}, sizes("p2", "2", localParams));

        Map<String, Object> general = new HashMap<>();
        // The list holds a duplicate 468x60 and a 0x50 entry, and the expected result shows both
        // dropped. That leaves 468x60 and 728x90, in list order.
        List<Map<String, Object>> valid = Arrays.asList(size(468, 60), size(468, 60), size(0, 50), size(728, 90));
        general.put("tp_banner_valid_ad_sizes", valid);
        assertArrayEquals(new AdSize[]{AdSize.FULL_BANNER, AdSize.LEADERBOARD}, sizes("p1", "2", general));

        // With no sizes in the params, server code "3" alone decides. With a null code and null
        // params, the result is BANNER.
        assertArrayEquals(new AdSize[]{AdSize.MEDIUM_RECTANGLE}, sizes("p1", "3", new HashMap<String, Object>()));
        assertArrayEquals(new AdSize[]{AdSize.BANNER}, sizes("p1", null, null));
    }

    @Test
    public void badSizesAndParamsAreRejected() {
        assertThrows(IllegalArgumentException.class, () -> GAMAdSize.custom(320, 0));
        // An empty placement id with no sizes throws.
        assertThrows(IllegalArgumentException.class, () -> GAMAdSize.putAdSizes(new HashMap<>(), ""));
        assertThrows(IllegalArgumentException.class, () -> GAMAdSize.putAdSizes(null, GAMAdSize.custom(320, 50)));
    }

    /**
     * Builds one entry of the valid-sizes list, with the width under "w" and the height under "h".
     */
    private static Map<String, Object> size(int width, int height) {
        Map<String, Object> size = new HashMap<>();
        size.put("w", width);
        size.put("h", height);
        return size;
    }
}
