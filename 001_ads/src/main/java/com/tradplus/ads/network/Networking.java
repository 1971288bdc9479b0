package com.tradplus.ads.network;

import android.content.Context;

import com.tradplus.ads.volley.RequestQueue;

/**
 * The HTTP queue of the older core path, and the ad server's addresses for unit configs and events:
 * https://config.DOMAIN and https://event.DOMAIN, where DOMAIN is the JVM setting adserver.domain,
 * by default the stand-in ad server's adnetwork.example.
 */
public class Networking {

    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue();
        }
        return sRequestQueue;
    }

    private static String server(String service) {
        return "https://" + service + "." + System.getProperty("adserver.domain", "adnetwork.example");
    }

    public static String getConfigUrl() {
        return server("config") + "/api/v1/config";
    }

    public static String getEventUrl() {
        return server("event") + "/api/v1/event";
    }
}
