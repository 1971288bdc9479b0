package com.tradplus.ads.network;

/** A request in flight that its owner may cancel. */
public interface FSAdRequest {
    boolean isCanceled();

    void cancel();
}
