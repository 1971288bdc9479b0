/*
 * Reports around a bidding request to the server. loadBiddingDataFromServer hands the request to
 * BiddingRequestSender and then sends one start event per waterfall entry; the outcome is reported
 * later through sendBiddingEndEvent. End events are matched to waterfall entries by ad source
 * placement id and pushed through PushCenter as EV_TRADPLUS messages. A null waterfall list makes
 * the load and event methods return without sending anything.
 */
package com.tradplus.ads.bidding.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.bidding.bean.BiddingInfo;
import com.tradplus.ads.bidding.request.BiddingRequest;
import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.pushcenter.PushCenter;
import com.tradplus.ads.pushcenter.reqeust.BiddingEndRequest;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;
import com.tradplus.ads.pushcenter.utils.RequestUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;

import java.util.ArrayList;

public class LoadBiddingManager {

    private static LoadBiddingManager instance = null;
    public static LoadBiddingManager getInstance() {
        if (instance == null){
            instance = new LoadBiddingManager();
        }
        return instance;
    }

    /**
     * Start events are sent right after the request is queued, before any reply arrives. With a
     * null waterfall list, no request is made and reqListener is never called.
     */
    public synchronized void loadBiddingDataFromServer(final Context context, final String luid, final ArrayList<BiddingUtils.BidderToken> bidderTokenList,
                                                       int timeout,
                                                       final ArrayList<ConfigResponse.WaterfallBean> waterfallBeans,
                                                       final ArrayList<BiddingInfo.Biddingwaterfall> orderwaterfalllist,
                                                       String requestId,
                                                       BiddingRequest.Listener reqListener){
        if (waterfallBeans == null) {
            return;
        }

        BiddingRequestSender.getInstance().sendBiddingRequest(context, luid, bidderTokenList, timeout, waterfallBeans, orderwaterfalllist, reqListener);

        //send bidding start event
        sendBiddingStartEvent(context, luid, waterfallBeans, requestId);
    }

    /**
     * Convenience form that reports with error code "1".
     */
    public void sendBiddingEndEvent(Context context, String luid, long cacheTime, final ArrayList<ConfigResponse.WaterfallBean> waterfallBeans, final BiddingResponse biddingResponse, String requestId) {
        sendBiddingEndEvent(context, luid, cacheTime, waterfallBeans, biddingResponse, "1", requestId);
    }

    /**
     * When the response is null or has no placements, one event is sent for the first waterfall
     * entry, with runtime "0" and the given ec. Its bi joins the id and placement id with an
     * underscore, and an empty list sends nothing. Otherwise, each response placement is reported
     * against the first waterfall entry with the same placement id, using ec "1" when isbid is 1
     * and "2" otherwise. So the ec argument only affects the empty case, and placements with no
     * matching entry send nothing.
     */
    public void sendBiddingEndEvent(Context context, String luid, long cacheTime, final ArrayList<ConfigResponse.WaterfallBean> waterfallBeans, final BiddingResponse biddingResponse, String ec, String requestId) {
        if (waterfallBeans == null) {
            return;
        }
        // On a non-null response, getAdsourceplacements() must not return null, or this size check
        // throws.
        if (biddingResponse == null || biddingResponse.getAdsourceplacements().size() == 0) {
            // only the first waterfall entry is reported
            for (int i = 0; i < waterfallBeans.size(); i++) {
                ConfigResponse.WaterfallBean waterfallBean = waterfallBeans.get(i);
                String bi = waterfallBean.getId() + "_" + waterfallBean.getAdsource_placement_id();
                BiddingEndRequest biddingEndRequest = new BiddingEndRequest(context, PushMessageUtils.PushStatus.BIDDING_LOAD_AD.getValue());
                biddingEndRequest.setRt("0");
                biddingEndRequest.setLuid(luid);
                biddingEndRequest.setBi(bi);
                biddingEndRequest.setAsu(waterfallBean.getConfig().getPlacementId());
                biddingEndRequest.setAs(waterfallBean.getId());
                biddingEndRequest.setApid(waterfallBean.getAdsource_placement_id());
                biddingEndRequest.setEc(ec);
                biddingEndRequest.setRequestid(requestId);
                PushCenter.getInstance().sendMessageToCenter(context, biddingEndRequest, PushMessageUtils.Type.EV_TRADPLUS.getValue());
                return;
            }
            return;
        }

        for (int j = 0; j < biddingResponse.getAdsourceplacements().size(); j++) {
            for (int i = 0; i < waterfallBeans.size(); i++) {
                ConfigResponse.WaterfallBean waterfallBean = waterfallBeans.get(i);
                BiddingResponse.Adsourceplacements adsourceplacements = biddingResponse.getAdsourceplacements().get(j);
                if (TextUtils.equals(adsourceplacements.getId(), waterfallBean.getAdsource_placement_id())) {
                    String bi = waterfallBean.getId() + ":" + waterfallBean.getAdsource_placement_id();
                    BiddingEndRequest biddingEndRequest = new BiddingEndRequest(context, PushMessageUtils.PushStatus.BIDDING_LOAD_AD.getValue());
                    // The runtime comes from RequestUtils.countRuntime applied to cacheTime and is
                    // sent as a decimal string.
                    biddingEndRequest.setRt(RequestUtils.getInstance().countRuntime(cacheTime) + "");
                    biddingEndRequest.setLuid(luid);
                    biddingEndRequest.setBi(bi);

                    biddingEndRequest.setNbr(adsourceplacements.getNbr() + "");
                    biddingEndRequest.setAsu(waterfallBean.getConfig().getPlacementId());
                    biddingEndRequest.setAs(waterfallBean.getId());
                    // The error message is derived from the placement's ext object, the same
                    // object whose value BiddingRequest copied into the price.
                    biddingEndRequest.setEmsg(BiddingUtils.setBiddingErrorMessage(adsourceplacements.getExt()));
                    biddingEndRequest.setApid(waterfallBean.getAdsource_placement_id());
                    biddingEndRequest.setRequestid(requestId);
                    if (adsourceplacements.getIsbid() == 1) {
                        biddingEndRequest.setEc("1");//发送bidding成功事件
                    } else {
                        biddingEndRequest.setEc("2");
                    }
                    PushCenter.getInstance().sendMessageToCenter(context, biddingEndRequest, PushMessageUtils.Type.EV_TRADPLUS.getValue());
                    // Stops at the first match, so duplicate waterfall entries sharing a placement
                    // id still yield one event per response placement.
                    break;
                }
            }
        }
    }

    /**
     * Events go out in list order, with bi as "id:placementId".
     */
    public void sendBiddingStartEvent(Context context, String luid, final ArrayList<ConfigResponse.WaterfallBean> waterfallBeans, String requestId) {
        if (waterfallBeans == null) {
            return;
        }
        // Each entry must have a non-null config, since its placement id is read for the asu
        // field.
        for (int i = 0; i < waterfallBeans.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfallBeans.get(i);

            String bi = waterfallBean.getId() + ":" + waterfallBean.getAdsource_placement_id();

            String asu = waterfallBean.getConfig().getPlacementId();
            SendMessageUtil.getInstance().sendBiddingStart(context, luid, bi, asu, waterfallBean, requestId);
        }
    }
}
