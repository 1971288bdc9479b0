package com.tradplus.ads.network;

import android.content.Context;

import com.tradplus.ads.volley.RequestQueue;

/**
 * The HTTP queue of the older core path, and the ad server's addresses for unit configs and events:
 * https://config.adnetwork.example and https://event.adnetwork.example, the hosts of the bidder that
 * BiddingUtils names.
 */
public class Networking {

    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue();
        }
        return sRequestQueue;
    }

    /** The ad server's host for a service (config, event, bidder). */
    public static String server(String service) {
        return "https://" + service + ".adnetwork.example";
    }

    public static String getConfigUrl() {
        return server("config") + "/api/v1/config";
    }

    public static String getEventUrl() {
        return server("event") + "/api/v1/event";
    }
}
