/*
 * Stand-in for the Kwai network SDK's ad loader.
 */
package com.kwai.network.sdk.loader.common.interf;

public interface IKwaiAdLoader<R> {
    void loadAd(R request);

    /** Drops the answers of requests still pending. */
    void release();
}
