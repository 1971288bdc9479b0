/* Stand-in for the Moloco SDK (outside code that can't be had here): the ad an event is about. */
package com.moloco.sdk.publisher;

public class MolocoAd {

    private final String adUnitId;

    public MolocoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
