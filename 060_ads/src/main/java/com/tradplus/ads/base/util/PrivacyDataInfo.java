package com.tradplus.ads.base.util;

import java.util.Collections;
import java.util.Map;

/** What the user lets the SDK and the networks collect. */
public class PrivacyDataInfo {

    private static final PrivacyDataInfo sInstance = new PrivacyDataInfo();

    public static PrivacyDataInfo getInstance() {
        return sInstance;
    }

    /** Whether device information may be collected; nothing in the SDK restricts it. */
    public boolean isPrivacyDeviceInfo() {
        return true;
    }

    /** The device params that the privacy settings withhold, by name ("ua", ...); none is withheld. */
    public Map<String, Object> getPrivacyDeviceParam() {
        return Collections.emptyMap();
    }
}
