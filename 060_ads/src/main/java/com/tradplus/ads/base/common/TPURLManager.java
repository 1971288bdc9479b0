package com.tradplus.ads.base.common;

import com.tradplus.ads.network.Networking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The ad server's URLs that the newer core calls, on the same hosts as the older path's
 * (Networking.server).
 */
public class TPURLManager {

    private static final TPURLManager sInstance = new TPURLManager();

    public static TPURLManager getInstance() {
        return sInstance;
    }

    /** A unit's config: the older path's config URL. */
    public String getConfigUrl(String adUnitId) {
        try {
            return Networking.getConfigUrl() + "?adUnitId=" + URLEncoder.encode(adUnitId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server-side bids of a unit's sources. */
    public String getBiddingUrl() {
        return Networking.server("bidder") + "/api/v2/bidding";
    }

    /** The event queue's batches. */
    public String getEventUrl() {
        return Networking.server("event") + "/api/v2/event";
    }

    /** The server-side reward callback; the reward's fields go in its query. */
    public String getRewardCallbackHost() {
        return Networking.server("event") + "/api/v2/reward";
    }
}
