/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here: what the banner,
 * splash and feed ads share: the bid price of the request (in cents) and the win and loss notices.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

abstract class BiddingAd {

    final AdRequest request;
    private Map<String, Object> winNotice;
    private Map<String, Object> lossNotice;

    BiddingAd(AdRequest request) {
        this.request = request;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("bid_price", Math.round(StandIn.price(String.valueOf(request.spaceId)) * 100));
        return info;
    }

    public void sendWinNotification(Map<String, Object> notice) {
        winNotice = notice;
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = notice;
    }
}
