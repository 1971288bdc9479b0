package com.tradplus.ads.base.api.net;

import java.util.Map;

/** What an ApiProcessor sends: the URL, headers and body, with its retries and timeout. */
public interface ApiRequest {

    String url();

    Map<String, String> headers();

    /** How many times a request that could not be sent is sent again. */
    int retry();

    /** Milliseconds to connect and to read; 0 takes the processor's default. */
    int timeout();

    /** The body; null sends none. */
    String body();
}
