package com.tradplus.ads.network;

/** Hears that every ad source of a load has answered, and whether any ad loaded. */
public interface OnAllInterstatitialLoadedStatusListener {
    void onLoadStatus(boolean isLoadAll, String req);
}
