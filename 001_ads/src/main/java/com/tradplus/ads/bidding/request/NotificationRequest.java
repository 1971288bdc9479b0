/*
 * Defines a Volley GET that pings a notification URL and reports success without reading what the
 * server sends back. Each parsed result carries status 200 and the data string given at
 * construction. It reaches the listener through deliverResponse and then deliverResult, while
 * failures go to the listener's error callback.
 */
package com.tradplus.ads.bidding.request;

import androidx.annotation.NonNull;

import com.tradplus.ads.bidding.response.StatusResponse;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.volley.DefaultRetryPolicy;
import com.tradplus.ads.volley.NetworkResponse;
import com.tradplus.ads.volley.Request;
import com.tradplus.ads.volley.Response;
import com.tradplus.ads.volley.VolleyError;
import com.tradplus.ads.volley.toolbox.HttpHeaderParser;

public class NotificationRequest extends Request<StatusResponse> {
    @NonNull
    private final NotificationListener listener;
    private String responseData;

    public NotificationRequest(@NonNull String url,
                               @NonNull NotificationListener listener, @NonNull String data) {
        super(Method.GET, url, listener);
        this.listener = listener;
        this.responseData = data;
        LogUtil.ownShow("notification url = " + url);
        // Fixed 2500 ms timeout with a retry count of 1 and a backoff multiplier of 1.0; caching
        // is turned off.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500,
                1, 1.0f);
        setRetryPolicy(retryPolicy);
        setShouldCache(false);
    }

    @Override
    protected Response<StatusResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // A null response is swapped for one whose body is "200", so cache header parsing has
            // an object to read.
            if (response == null) {
                response = new NetworkResponse("200".getBytes());
            }
            StatusResponse statusResponse = new StatusResponse(200, responseData);

            return Response.success(statusResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    @Override
    protected void deliverResponse(StatusResponse response) {
        deliverResult(response);
    }

    protected void deliverResult(StatusResponse result) {
        listener.onResponse(result);
    }

    public interface NotificationListener extends Response.ErrorListener {
        void onResponse(@NonNull StatusResponse response);
    }
}
