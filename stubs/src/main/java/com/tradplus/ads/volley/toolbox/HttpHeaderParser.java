/*
 * Stand-in for the Volley-like HTTP library that the core vendors under this package (outside code,
 * not in this tree): only the members the core calls, over HttpURLConnection.
 */
package com.tradplus.ads.volley.toolbox;

import com.tradplus.ads.volley.Cache;
import com.tradplus.ads.volley.NetworkResponse;

/** Reads an answer's headers. */
public class HttpHeaderParser {

    /** The entry an answer would be cached as: its body and headers. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        return entry;
    }
}
