/*
 * Stand-in for the Tapjoy SDK (com.tapjoy), which can't be had here: a placement is requested on
 * the connected SDK, then shown: it starts, plays to its end, earns currency and is dismissed.
 */
package com.tapjoy;

import java.util.HashMap;

import standin.StandIn;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private HashMap<String, String> auctionData;
    private boolean contentAvailable;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * The auction data is only stored, and requestContent never reads it, so bidding data has no
     * effect on what this stub serves.
     */
    public void setAuctionData(HashMap<String, String> auctionData) {
        this.auctionData = auctionData;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public void requestContent() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(-1, "Tapjoy is not connected"));
                    return;
                }
                if (StandIn.isEmpty(name)) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(204, "no placement name"));
                    return;
                }
                contentAvailable = true;
                listener.onRequestSuccess(TJPlacement.this);
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        final boolean available = contentAvailable;
        contentAvailable = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!available) {
                    if (videoListener != null) {
                        videoListener.onVideoError(TJPlacement.this, "no content to show");
                    }
                    return;
                }
                // Nothing is displayed: show, video start and end, the currency and dismiss all
                // fire in one posted task, whereas real Tapjoy content stays on screen until the
                // user closes it.
                listener.onContentShow(TJPlacement.this);
                if (videoListener != null) {
                    videoListener.onVideoStart(TJPlacement.this);
                    videoListener.onVideoComplete(TJPlacement.this);
                }
                Tapjoy.earn((int) Math.round(StandIn.price(name) * 10));
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
