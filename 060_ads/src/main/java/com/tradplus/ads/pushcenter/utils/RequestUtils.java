package com.tradplus.ads.pushcenter.utils;

import java.util.HashMap;
import java.util.Map;

/** Request helpers of the event reports. */
public class RequestUtils {

    private static final RequestUtils sInstance = new RequestUtils();

    /** Ad source ids of the older custom-event networks, and the names the configs give them. */
    private static final Map<String, String> CUSTOM_AS = new HashMap<>();

    static {
        CUSTOM_AS.put("3", "mopub");
        CUSTOM_AS.put("15", "chartboostx");
        CUSTOM_AS.put("30", "helium");
    }

    public static RequestUtils getInstance() {
        return sInstance;
    }

    /** The network name of an ad source id, or the id itself when it is not known. */
    public String getCustomAs(String adSourceId) {
        String name = CUSTOM_AS.get(adSourceId);
        return name != null ? name : adSourceId;
    }

    /** The milliseconds since startTime. */
    public long countRuntime(long startTime) {
        return System.currentTimeMillis() - startTime;
    }
}
