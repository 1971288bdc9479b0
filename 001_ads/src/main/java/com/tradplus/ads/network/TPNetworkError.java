/*
 * Carries a server-given failure Reason as a VolleyError whose message is the reason's name, such
 * as "NO_FILL".
 */
package com.tradplus.ads.network;

import com.tradplus.ads.volley.VolleyError;

/** A request failure that the ad server explained. */
public class TPNetworkError extends VolleyError {

    public enum Reason {
        WARMING_UP,
        NO_FILL
    }

    private final Reason reason;

    public TPNetworkError(Reason reason) {
        super(reason.name());
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
