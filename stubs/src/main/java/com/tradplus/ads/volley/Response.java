/*
 * Stand-in for the Volley-like HTTP library that the core vendors under this package (outside code,
 * not in this tree): only the members the core calls, over HttpURLConnection.
 */
package com.tradplus.ads.volley;

/** A parsed answer, or the error that took its place. */
public class Response<T> {

    /** Hears a request's failure. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
