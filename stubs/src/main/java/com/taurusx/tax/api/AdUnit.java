/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: what every ad shares:
 * its ad unit, loaded (from a bid or not) on the initialised SDK, answering on the main looper.
 */
package com.taurusx.tax.api;

import standin.StandIn;

abstract class AdUnit {

    static final int NOT_INITIALIZED = 1;
    static final int NO_AD_UNIT = 2;
    static final int NOT_READY = 3;

    String adUnitId;
    String bidPayload;
    boolean ready;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return ready;
    }

    void request(final String bidPayload) {
        this.bidPayload = bidPayload;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!TaurusXAds.isInitialized()) {
                    onFailedToLoad(new TaurusXAdError(NOT_INITIALIZED, "TaurusXAds is not initialized"));
                } else if (StandIn.isEmpty(adUnitId)) {
                    onFailedToLoad(new TaurusXAdError(NO_AD_UNIT, "no ad unit id"));
                } else {
                    ready = true;
                    onLoaded();
                }
            }
        });
    }

    abstract void onLoaded();

    abstract void onFailedToLoad(TaurusXAdError error);
}
