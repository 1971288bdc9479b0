package com.tradplus.ads.pushcenter.utils;

import android.content.Context;

import com.tradplus.ads.bidding.event.BiddingNotificationEvent;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.pushcenter.PushCenter;
import com.tradplus.ads.pushcenter.reqeust.BaseRequest;
import com.tradplus.ads.pushcenter.reqeust.BiddingEndRequest;
import com.tradplus.ads.pushcenter.reqeust.LoadRequest;
import com.tradplus.ads.pushcenter.reqeust.ShowRequest;

/**
 * Builds the standard tracking events of an ad unit (unit) and sends them to the push center. ec is
 * how a step went, "1" for success; as is the ad source's network id, asu its network placement
 * and apid the ad server's id of it; req is the load's request id.
 */
public class SendMessageUtil {

    private static final SendMessageUtil sInstance = new SendMessageUtil();

    public static SendMessageUtil getInstance() {
        return sInstance;
    }

    private static void send(Context context, BaseRequest request) {
        PushCenter.getInstance().sendMessageToCenter(context, request, PushMessageUtils.Type.EV_TRADPLUS.getValue());
    }

    private static void sendLoad(Context context, PushMessageUtils.PushStatus status, String unit, String ec, String req) {
        LoadRequest request = new LoadRequest(context, status.getValue());
        request.setLuid(unit);
        request.setEc(ec);
        request.setRequestId(req);
        send(context, request);
    }

    public void sendLoadAdStart(Context context, String unit, String req) {
        sendLoad(context, PushMessageUtils.PushStatus.EV_LOAD_AD_START, unit, "1", req);
    }

    /** A load that could not start: the unit has no config or no ad source ("12"). */
    public void sendLoadAdFailed(Context context, String unit, String req) {
        sendLoad(context, PushMessageUtils.PushStatus.EV_LOAD_AD, unit, "12", req);
    }

    /** Every ad source of a load answered: "1" when any ad loaded, "11" when none did. */
    public void sendAllLoadNetworkAdEnd(Context context, String unit, String code, String req) {
        sendLoad(context, PushMessageUtils.PushStatus.EV_ALL_LOAD_NETWORK_AD_END, unit, code, req);
    }

    private static void sendShow(Context context, PushMessageUtils.PushStatus status, String unit, String as, String asu,
                                 String code, String scene, int apid, String ecpm, String req) {
        ShowRequest request = new ShowRequest(context, status.getValue());
        request.setLuid(unit);
        request.setAs(as);
        request.setAsu(asu);
        request.setEc(code);
        request.setScid(scene);
        request.setApid(apid);
        request.setEcpm(ecpm);
        request.setRequestId(req);
        send(context, request);
    }

    public void sendShowAdStart(Context context, String unit, String as, String asu, String scene, int apid, String req) {
        sendShow(context, PushMessageUtils.PushStatus.EV_SHOW_AD_START, unit, as, asu, "1", scene, apid, null, req);
    }

    /** A show: "1" shown, "4" frequency-limited, "5" no ad ready. */
    public void sendShowAd(Context context, String unit, String as, String asu, String code, String scene, int apid, String req) {
        sendShow(context, PushMessageUtils.PushStatus.EV_SHOW_AD, unit, as, asu, code, scene, apid, null, req);
    }

    public void sendClickAd(Context context, String unit, String as, String asu, String scene, int apid, String req) {
        sendShow(context, PushMessageUtils.PushStatus.EV_CLICK_AD, unit, as, asu, "1", scene, apid, null, req);
    }

    public void sendAdVideoStart(Context context, String unit, String as, String asu, String code, String scene, int apid, String ecpm, String req) {
        sendShow(context, PushMessageUtils.PushStatus.EV_AD_VIDEO_START, unit, as, asu, code, scene, apid, ecpm, req);
    }

    public void sendRewardVideo(Context context, String unit, String code, String req, String as, String asu, int apid) {
        sendShow(context, PushMessageUtils.PushStatus.EV_REWARD_VIDEO, unit, as, asu, code, null, apid, null, req);
    }

    /** A bid round started for one ad source (bi is "id:placement"). */
    public void sendBiddingStart(Context context, String unit, String bi, String asu, ConfigResponse.WaterfallBean bean, String req) {
        BiddingEndRequest request = new BiddingEndRequest(context, PushMessageUtils.PushStatus.BIDDING_START.getValue());
        request.setLuid(unit);
        request.setBi(bi);
        request.setAsu(asu);
        request.setAs(bean.getId());
        request.setApid(bean.getAdsource_placement_id());
        request.setRequestid(req);
        send(context, request);
    }

    private static void sendNotice(Context context, PushMessageUtils.PushStatus status, String unit, String code, String lc,
                                   String apid, String as, String asu, String req) {
        send(context, new BiddingNotificationEvent(context, status.getValue(), unit, code, lc, apid, req, as, asu));
    }

    /** The win notice of a bid: code "1" sent, "2" no URL to send, else the notice's error. */
    public void sendBiddingWinNotification(Context context, String unit, String code, ConfigResponse.WaterfallBean bean, String req) {
        sendNotice(context, PushMessageUtils.PushStatus.BIDDING_WIN, unit, code, BiddingNotificationEvent.LC_WIN,
                bean.getAdsource_placement_id(), bean.getId(), bean.getConfig().getPlacementId(), req);
    }

    public void sendBiddingImpNotification(Context context, String unit, String code, ConfigResponse.WaterfallBean bean, String req) {
        sendNotice(context, PushMessageUtils.PushStatus.BIDDING_IMP, unit, code, BiddingNotificationEvent.LC_WIN,
                bean.getAdsource_placement_id(), bean.getId(), bean.getConfig().getPlacementId(), req);
    }

    /** The loss notice of a bid, with why it lost (status: a BiddingNotificationEvent LC_ value). */
    public void sendBiddingLossNotification(Context context, String unit, String code, String status, ConfigResponse.WaterfallBean bean, String req) {
        sendNotice(context, PushMessageUtils.PushStatus.BIDDING_LOSS, unit, code, status,
                bean.getAdsource_placement_id(), bean.getId(), bean.getConfig().getPlacementId(), req);
    }

    public void sendBiddingLossNotification(Context context, String unit, String code, String status, BiddingUtils.LossPayload loss, String req) {
        sendNotice(context, PushMessageUtils.PushStatus.BIDDING_LOSS, unit, code, status, loss.getApid(), loss.getId(), loss.getPid(), req);
    }
}
