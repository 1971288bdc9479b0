package com.tradplus.ads.core;

import android.text.TextUtils;

import com.tradplus.ads.base.config.response.BiddingResponse;
import com.tradplus.ads.base.net.BaseCallback;
import com.tradplus.ads.base.net.HttpUtils;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.core.cache.AdCache;
import com.tradplus.ads.core.track.LoadLifecycleCallback;

/**
 * The win (or display) and loss notices of server-side bids: a GET to the nurl or lurl that the
 * bid gave, with its macros filled in: ${NOTIFY_VALUE} the price, ${AUCTION_LOSS} the loss
 * reason, ${AUCTION_ID} and ${USER_ID}.
 */
public class HbLoadManager {

    private static final String TAG = "HbLoadManager";
    /** The loss reason of a bid that a higher price beat. */
    public static final String LOSS_REASON_OUTBID = "102";

    /** The ad the app took to show is displayed, else the unit's ready ad won, at impressionPrice. */
    public static void sendWinOrDisplayNotification(String adUnitId, double impressionPrice, double clearingPrice, String auctionId, LoadLifecycleCallback callback) {
        AdCache shown = AdCacheManager.getInstance().takeShownAd(adUnitId);
        LogUtil.tpDebugLoad(TAG + " win " + adUnitId + " impression " + impressionPrice + " clearing " + clearingPrice, TAG);
        sendWinNotification(shown != null ? shown : AdCacheManager.getInstance().getReadyAdWithoutLog(adUnitId), impressionPrice, auctionId, callback);
    }

    /** The ad won (or is displayed) at price. */
    static void sendWinNotification(AdCache adCache, double price, String auctionId, LoadLifecycleCallback callback) {
        BiddingResponse.PayLoadInfo info = payLoadInfo(adCache);
        if (info == null || TextUtils.isEmpty(info.getNurl())) {
            return;
        }
        String url = fill(info.getNurl(), price, "", auctionId, "");
        send(url);
        if (callback != null) {
            callback.noticeSent("win_notice", url);
        }
    }

    /** The unit's ready ad lost, in the app's own auction, to connectPrice. */
    public static void sendLosNotification(String adUnitId, double connectPrice, String userId) {
        BiddingResponse.PayLoadInfo info = readyPayLoadInfo(adUnitId);
        if (info != null && !TextUtils.isEmpty(info.getLurl())) {
            send(fill(info.getLurl(), connectPrice, LOSS_REASON_OUTBID, "", userId));
        }
    }

    /** A source's bid lost the unit's auction to winPrice. */
    static void sendLossNotification(ConfigResponse.WaterfallBean waterfallBean, double winPrice, String reason) {
        BiddingResponse.PayLoadInfo info = waterfallBean.getPayLoadInfo();
        if (info != null && !TextUtils.isEmpty(info.getLurl())) {
            send(fill(info.getLurl(), winPrice, reason, "", ""));
        }
    }

    private static BiddingResponse.PayLoadInfo readyPayLoadInfo(String adUnitId) {
        return payLoadInfo(AdCacheManager.getInstance().getReadyAdWithoutLog(adUnitId));
    }

    private static BiddingResponse.PayLoadInfo payLoadInfo(AdCache adCache) {
        return adCache == null || adCache.getConfigBean() == null ? null : adCache.getConfigBean().getPayLoadInfo();
    }

    private static String fill(String url, double price, String reason, String auctionId, String userId) {
        return url.replace("${NOTIFY_VALUE}", String.valueOf(price))
                .replace("${AUCTION_LOSS}", reason)
                .replace("${AUCTION_ID}", auctionId == null ? "" : auctionId)
                .replace("${USER_ID}", userId == null ? "" : userId);
    }

    private static void send(final String url) {
        HttpUtils.get(url, new BaseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.tpDebugLoad(TAG + " notice sent " + url, TAG);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.tpDebugLoad(TAG + " notice failed " + code + " " + message + " " + url, TAG);
            }
        });
    }
}
