/*
 * Stand-in for the Volley-like HTTP library that the core vendors under this package (outside code,
 * not in this tree): only the members the core calls, over HttpURLConnection.
 */
package com.tradplus.ads.volley;

import java.util.Collections;
import java.util.Map;

/** A server's raw answer. */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public NetworkResponse(byte[] data) {
        this(200, data, Collections.<String, String>emptyMap());
    }
}
