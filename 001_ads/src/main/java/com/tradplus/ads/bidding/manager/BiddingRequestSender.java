/*
 * Builds and queues the network calls for bidding: a POST carrying the serialized bid info, and a
 * GET notification to a given URL. Both methods get the request queue from Networking for the
 * given context. When no queue is available, they call the listener's onErrorResponse with null at
 * once instead of sending, so the caller still gets exactly one callback.
 */
package com.tradplus.ads.bidding.manager;

import android.content.Context;

import com.tradplus.ads.bidding.bean.BiddingInfo;
import com.tradplus.ads.bidding.request.BiddingRequest;
import com.tradplus.ads.bidding.request.NotificationRequest;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.network.Networking;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.volley.RequestQueue;

import java.util.ArrayList;

public class BiddingRequestSender {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static BiddingRequestSender mInstance;

    public static BiddingRequestSender getInstance(){
        if (mInstance == null) {
            mInstance = new BiddingRequestSender();
        }

        return mInstance;
    }

    /**
     * Synchronized on the shared instance. orderwaterfalllist only feeds the posted body.
     * waterfallBeans also goes into the request, so the listener gets that same list back along
     * with the response.
     */
    public synchronized void sendBiddingRequest(Context context, String luId, final ArrayList<BiddingUtils.BidderToken> bidderTokenList, int timeout, final ArrayList<ConfigResponse.WaterfallBean> waterfallBeans,
                                                final ArrayList<BiddingInfo.Biddingwaterfall> orderwaterfalllist, BiddingRequest.Listener listener){
        // get post body
        BiddingInfo biddingInfo = BiddingInfo.getBiddingInfo(luId, waterfallBeans, bidderTokenList, timeout, orderwaterfalllist);

        // request bidding data from server
        BiddingRequest bidRequest = new BiddingRequest(BiddingUtils.getBiddingPostUrl(), JSON.toJSONString(biddingInfo), listener, waterfallBeans, timeout);
        RequestQueue queue = Networking.getRequestQueue(context);
        if (queue != null) {
            queue.add(bidRequest);
        } else {
            listener.onErrorResponse(null);
        }
    }

    public synchronized void sendNotification(Context context, String url, NotificationRequest.NotificationListener listener, String data) {
        // send notification to the given url
        NotificationRequest notificationRequest = new NotificationRequest(url, listener, data);
        RequestQueue queue = Networking.getRequestQueue(context);
        if (queue != null) {
            queue.add(notificationRequest);
        } else {
            listener.onErrorResponse(null);
        }
    }
}
