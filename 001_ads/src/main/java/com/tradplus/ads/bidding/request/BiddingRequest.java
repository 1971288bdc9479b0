/*
 * Defines the Volley POST request that sends the bidding body and turns the server's JSON reply
 * into a BiddingResponse. The constructor sets the timeout and retry policy and turns caching off.
 * The body string is sent as bytes in the request's params encoding. Parsing runs first;
 * deliverResponse then hands the result to the listener together with the waterfall list and
 * creation time captured at construction.
 */
package com.tradplus.ads.bidding.request;

import androidx.annotation.NonNull;

import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.volley.DefaultRetryPolicy;
import com.tradplus.ads.volley.NetworkResponse;
import com.tradplus.ads.volley.Request;
import com.tradplus.ads.volley.Response;
import com.tradplus.ads.volley.VolleyError;
import com.tradplus.ads.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BiddingRequest extends Request<BiddingResponse> {

    private String body;
    private Listener listener;
    private ArrayList<ConfigResponse.WaterfallBean> waterfallBeans;
    /**
     * Wall-clock time in milliseconds when the request object was built; it is handed back to the
     * listener with the response.
     */
    private long createTime;

    public BiddingRequest(@NonNull String url, @NonNull String postBody, @NonNull Listener listener, @NonNull ArrayList<ConfigResponse.WaterfallBean> orderwaterfalllist, @NonNull int timeout) {
        super(Method.POST, url, listener);
        this.body = postBody;

        LogUtil.ownShow("bidding request body = " + body);
        this.listener = listener;
        this.waterfallBeans = orderwaterfalllist;
        createTime = System.currentTimeMillis();
        // A timeout of 0 is replaced by 10000 ms. The policy then gets that timeout, a retry count
        // of 1 and a backoff multiplier of 1.0.
        if (timeout == 0) {
            timeout = 10000;
        }
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeout,
                1, 1.0f);
        setShouldCache(false);
        setRetryPolicy(retryPolicy);
    }

    @Override
    public byte[] getBody() {
        try {
            return body.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            return null;
        }
    }

    @Override
    protected Response<BiddingResponse> parseNetworkResponse(final NetworkResponse response) {
        try {
            //1、获取网络请求返回的字节流，然后变成一个字符串
            String data = new String(response.data);
            LogUtil.ownShow("data = " + data);

            //2、把返回的字符串数据解析成BiddingResponse
            BiddingResponse biddingResponse = JSON.parseObject(data, BiddingResponse.class);
            //价格转换
            if (biddingResponse != null) {
                // Each placement's price is set from its ext value. A placement without ext
                // throws, and the whole reply then becomes an error response.
                for (int i = 0; i < biddingResponse.getAdsourceplacements().size(); i++) {
                    biddingResponse.getAdsourceplacements().get(i).setPrice(biddingResponse.getAdsourceplacements().get(i).getExt().getValue());
                }
            }

            // A body that parses to null is still delivered as a success, with a null response
            // object.
            return Response.success(biddingResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    @Override
    protected void deliverResponse(BiddingResponse biddingResponse) {
        if (listener != null) {
            listener.onResponse(biddingResponse, waterfallBeans, createTime);
        }
    }

    public interface Listener extends Response.ErrorListener {
        void onResponse(BiddingResponse biddingResponse, ArrayList<ConfigResponse.WaterfallBean> waterfallBeans, long createTime);
    }

}
