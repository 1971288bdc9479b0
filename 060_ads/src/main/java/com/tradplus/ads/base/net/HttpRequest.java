/*
 * Describes one HTTP request, built by chaining setters on an instance from get() or post(), which
 * fix the method for the object's lifetime. Fields that are never set keep Java defaults: null url
 * and body, zero retry and timeout, and an empty mutable header map. The accessors expose these
 * values to the ApiProcessor that executes the request.
 */
package com.tradplus.ads.base.net;

import com.tradplus.ads.base.api.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest implements ApiRequest {
    private String url;
    private int retry;
    private int timeout;
    private final String method;
    private Map<String, String> headers = new HashMap<>();
    private String body;

    public static HttpRequest get() {
        return new HttpRequest("GET");
    }

    public static HttpRequest post() {
        return new HttpRequest("POST");
    }

    private HttpRequest(String method) {
        this.method = method;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public Map<String, String> headers() {
        return headers;
    }

    @Override
    public int retry() {
        return retry;
    }

    @Override
    public int timeout() {
        return timeout;
    }

    public String method() {
        return method;
    }

    @Override
    public String body() {
        return body;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public HttpRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later addHeader or addHeaders calls
     * write into that map; a null map makes them throw NullPointerException.
     */
    public HttpRequest setHeader(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Merges into the current map and overwrites keys already present, e.g. adding {a:2} to
     * {a:1,b:1} gives {a:2,b:1}.
     */
    public HttpRequest addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }
}
