/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: bid tokens for ad
 * units, for the server-side auction; an empty ad unit gets an empty token.
 */
package com.taurusx.tax.api;

import standin.StandIn;

public class BidManager {

    private static final BidManager INSTANCE = new BidManager();

    public static BidManager getInstance() {
        return INSTANCE;
    }

    public void getToken(final String adUnitId, final OnTaurusXTokenListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.getToken(StandIn.isEmpty(adUnitId) ? "" : StandIn.token("taurusx", adUnitId));
            }
        });
    }
}
