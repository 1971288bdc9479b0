/*
 * Serializes each tracking event to UTF-8 JSON and posts it to the event address on the shared
 * Volley request queue, with the channel as the type query parameter; the reply is not read.
 */
package com.tradplus.ads.pushcenter;

import android.content.Context;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.network.Networking;
import com.tradplus.ads.pushcenter.reqeust.BaseRequest;
import com.tradplus.ads.volley.NetworkResponse;
import com.tradplus.ads.volley.Request;
import com.tradplus.ads.volley.Response;
import com.tradplus.ads.volley.VolleyError;
import com.tradplus.ads.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/** Sends the tracking events to the ad server's event address, each as JSON, through the HTTP queue. */
public class PushCenter {

    private static final PushCenter sInstance = new PushCenter();

    public static PushCenter getInstance() {
        return sInstance;
    }

    /** Queues the event on the channel; a failed send is only logged. */
    public void sendMessageToCenter(Context context, BaseRequest request, String type) {
        // The body is built once here, so changes made to the request after this call are not
        // sent; FieldBased writes fields rather than getters, so the request classes' private
        // fields reach the JSON.
        final byte[] body = JSON.toJSONString(request, JSONWriter.Feature.FieldBased).getBytes(StandardCharsets.UTF_8);
        Request<Void> post = new Request<Void>(Request.Method.POST, Networking.getEventUrl() + "?type=" + type,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.ownShow("event not sent: " + error);
                    }
                }) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<Void> parseNetworkResponse(NetworkResponse response) {
                // A success carries no value; only the cache headers are parsed.
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            // Nothing is delivered, so callers get no result.
            @Override
            protected void deliverResponse(Void response) {
            }
        };
        // add returns at once; the send happens later on the queue's threads.
        Networking.getRequestQueue(context).add(post);
    }
}
