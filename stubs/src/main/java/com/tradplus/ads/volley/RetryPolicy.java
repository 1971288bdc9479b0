/*
 * Stand-in for the Volley-like HTTP library that the core vendors under this package (outside code,
 * not in this tree): only the members the core calls, over HttpURLConnection.
 */
package com.tradplus.ads.volley;

/** How long one attempt may take, and whether a timed-out request is tried again. */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Gets the policy ready for another attempt, or throws the error when none is left. */
    void retry(VolleyError error) throws VolleyError;
}
