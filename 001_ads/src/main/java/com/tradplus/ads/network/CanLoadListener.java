package com.tradplus.ads.network;

/** Hears that an ad unit has its config and may load. */
public interface CanLoadListener {
    void canLoad();
}
