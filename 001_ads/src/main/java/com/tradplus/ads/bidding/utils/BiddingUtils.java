/*
 * Keeps the header-bidding state on an ad config's waterfall and reports bids that lose. A token
 * round clears the shared bidderToken list and tokenCount, then calls three network token getters
 * in turn, and the listener fires once all three have counted themselves. When a bidding response
 * arrives, the sortWaterfall variants write each winning placement onto its waterfall bean as a
 * payload with a timestamp, then reorder the beans to follow the response. The compare methods
 * build LossPayload lists from replaced or outbid payloads. Those lists, expired payloads and
 * stale cached interstitials are reported by filling placeholders in each loss URL and sending it,
 * with every outcome passed to SendMessageUtil.
 */
package com.tradplus.ads.bidding.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tradplus.ads.bidding.bean.BiddingInfo;
import com.tradplus.ads.bidding.manager.BiddingRequestSender;
import com.tradplus.ads.bidding.request.NotificationRequest;
import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.bidding.response.StatusResponse;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.TradPlus;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.interstitialcache.InterstitialCache;
import com.tradplus.ads.mobileads.util.TradPlusInterstitialConstants;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.network.util.TPErrorStatus;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;
import com.tradplus.ads.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Not thread-safe: bidderToken and tokenCount are plain fields changed by every token round, so
 * one instance should run only one round at a time.
 */
public class BiddingUtils {

    /**
     * Must equal the number of token getters that getBidderToken calls (three), because
     * getTokenSuccess fires the listener only when the counter reaches exactly this value.
     */
    private int maxTokenCount = 3;

    /**
     * Filled by the token getters and cleared at the start of each round. The getter returns this
     * live list, so a caller who reads it during a round sees tokens still being added.
     */
    private ArrayList<BidderToken> bidderToken;

    public ArrayList<BidderToken> getBidderToken() {
        return bidderToken;
    }

    public void setBidderToken(ArrayList<BidderToken> bidderToken) {
        this.bidderToken = bidderToken;
    }

    /**
     * Counts finished getter attempts, not tokens actually obtained, since each getter increments
     * it in a finally block or on its no-op path.
     */
    private int tokenCount;
    public BiddingUtils(){
        bidderToken = new ArrayList<>();
    }

    /**
     * An inner (non-static) class, so each instance needs an enclosing BiddingUtils. It holds a
     * payload to be reported as lost, the price to put into its loss URL, the status code used in
     * place of the loss placeholder, and the ids used for the report.
     */
    public class LossPayload{
        private BiddingResponse.Adsourceplacements payload;
        private String price;
        private String status;
        /**
         * removeCompareLossPayload passes this value to sendNotification as the placement id.
         */
        private String apid;  //原始network的pid
        private String id;
        private String pid;
        private int nbr;
        private TradPlusInterstitial interstitial;

        /**
         * Leaves nbr at 0 and interstitial at null; comparePayloadFromConfig uses this form when
         * an older payload is replaced by a newer one.
         */
        public LossPayload(BiddingResponse.Adsourceplacements payload, String price, String status, String apid, String id, String pid){
            this.payload = payload;
            this.price = price;
            this.status = status;
            this.apid = apid;
            this.id = id;
            this.pid = pid;
        }

        /**
         * Used by comparePayloadFromConfig for a response placement whose nbr is 35. The payload
         * stored here is the response placement itself, not an older one.
         */
        public LossPayload(BiddingResponse.Adsourceplacements payload, String price, int nbr, String status, String apid, String id, String pid){
            this.payload = payload;
            this.price = price;
            this.status = status;
            this.apid = apid;
            this.id = id;
            this.pid = pid;
            this.nbr = nbr;
        }

        /**
         * Used by comparePayloadFromCache, which also keeps the cached interstitial whose bid is
         * being reported as lost.
         */
        public LossPayload(BiddingResponse.Adsourceplacements Payload, String price, String status, String apid, String id, String pid, TradPlusInterstitial interstitial){
            this.payload = Payload;
            this.price = price;
            this.status = status;
            this.apid = apid;
            this.id = id;
            this.pid = pid;
            this.interstitial = interstitial;
        }

        public BiddingResponse.Adsourceplacements getPayload() {
            return payload;
        }

        public void setPayload(BiddingResponse.Adsourceplacements payload) {
            this.payload = payload;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApid() {
            return apid;
        }

        public void setApid(String apid) {
            this.apid = apid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public TradPlusInterstitial getInterstitial() {
            return interstitial;
        }

        public void setInterstitial(TradPlusInterstitial interstitial) {
            this.interstitial = interstitial;
        }

        public int getNbr() {
            return nbr;
        }

        public void setNbr(int nbr) {
            this.nbr = nbr;
        }
    }

    /**
     * getTokenSuccess calls onBidderToken once, when all three getters of a round have finished,
     * whether or not each one produced a token.
     */
    public interface OnBiddingTokenListener{
        void onBidderToken();
        void onFailed();
    }

    /**
     * Formats a bid response's error fields as "errCode:<code>,errMsg:<msg>", or returns "" when
     * ext is null or both fields are empty. A field that is missing is left empty: code "5" with
     * no message gives "errCode:5,errMsg:". Each field that is present is also logged.
     */
    public static String setBiddingErrorMessage(BiddingResponse.Adsourceplacements.Ext ext){
        String code = "";
        String message = "";

        if (ext == null){
            return "";
        }

        // Callers can test for "" to tell that there is no error, rather than getting a
        // placeholder text.
        if (TextUtils.isEmpty(ext.getError_code()) && TextUtils.isEmpty(ext.getError_msg())){
            return "";
        }

        if (ext == null) {
            return "errCode:0,errMsg:unknown error";
        }
        if (!TextUtils.isEmpty(ext.getError_code())) {
            code = ext.getError_code();
            Log.i("TradPlusErrorCode", "code : " + code);
        }

        if (!TextUtils.isEmpty(ext.getError_msg())) {
            message = ext.getError_msg();
            Log.i("TradPlusErrorCode", "message : " + message);
        }
        if(TextUtils.isEmpty(message) && TextUtils.isEmpty(code)){
            return "errCode:0,errMsg:unknown error";
        }else {
            return "errCode:"+code+",errMsg:"+message;
        }
    }

    /**
     *
     * 获取竞价所需要的token，并通过监听抛出
     *
     * @param context
     * @param listener
     * 思路：只需要赋值bidderToken并在每次调用接口前清空即可
     */
    public void getBidderToken(Context context, ArrayList<ConfigResponse.WaterfallBean> waterfallBeans, OnBiddingTokenListener listener){

        // Clearing the list and resetting the counter before starting keeps tokens from an earlier
        // round out of this one, and lets the listener fire again this round.
        bidderToken.clear();

        tokenCount = 0;
        // The three getters run one after another on the calling thread. Each counts itself once
        // on its normal paths, so the third getter brings the count to 3 and calls onBidderToken
        // before this method returns.
        getFacebookBiddingToken(context, listener);
        getMytargetBiddingToken(context, listener);
        getMTGBiddingToken(context, waterfallBeans, listener);
    }

    /**
     * The test uses == rather than >=, so further increments in the same round do not fire the
     * listener again. A null listener only advances the count.
     */
    private void getTokenSuccess(OnBiddingTokenListener listener){
        tokenCount++;
        LogUtil.ownShow("tokenCount = " + tokenCount);
        if (tokenCount == maxTokenCount){
            if (listener != null){
                listener.onBidderToken();
            }
        }
    }

    /**
     * Loads the network's init manager by name and calls its initBiddingToken(Context) through
     * reflection. Invoke ignores its first argument if the method is static. Any exception is
     * caught and printed, including ClassNotFoundException when that module is not in the build,
     * and the finally block still counts the attempt.
     */
    public void getFacebookBiddingToken(Context context, OnBiddingTokenListener listener){
        try {
            Class fbClass = Class.forName("com.tradplus.ads.facebook.FacebookInitManager");
            // Class.forName throws rather than returning null, so failures reach the catch. The
            // finally block runs even if this return is taken.
            if (fbClass == null) return;
            Method method = fbClass.getDeclaredMethod("initBiddingToken", Context.class);
            BiddingUtils.BidderToken fbBidderToken = (BiddingUtils.BidderToken) method.invoke(fbClass, context);
            bidderToken.add(fbBidderToken);
            Log.i("adsdk", "fbBidderToken = " + fbBidderToken.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            getTokenSuccess(listener);
        }
    }

    /**
     * Needs an app id and app key from the config, so only the first waterfall bean whose id
     * equals "18" is used, and break stops the search there. If the list is empty or nothing
     * matches, the attempt is counted with no token added. Exactly one count happens on each of
     * these paths.
     */
    public void getMTGBiddingToken(Context context, ArrayList<ConfigResponse.WaterfallBean> waterfallBeans, OnBiddingTokenListener listener){
        //需要使用配置中的appid和appkey获取token

        if (waterfallBeans.isEmpty()){
            getTokenSuccess(listener);
        }else {
            boolean isFirst = false;
            for (int i = 0; i < waterfallBeans.size(); i++) {
                if(TextUtils.equals(waterfallBeans.get(i).getId(), "18") ) {
                    isFirst = true;
                    try {
                        Class mtgClass = Class.forName("com.tradplus.ads.mintegral.MTGInitManager");
                        if (mtgClass == null) return;
                        Method method = mtgClass.getDeclaredMethod("initBiddingToken", Context.class, String.class, String.class);
                        BidderToken mtgBidderToken = (BidderToken) method.invoke(mtgClass, context, waterfallBeans.get(i).getConfig().getAppId(), waterfallBeans.get(i).getConfig().getAppKey());
                        bidderToken.add(mtgBidderToken);
                        Log.i("adsdk", "mtgBidderToken = " + mtgBidderToken.getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        getTokenSuccess(listener);
                    }
                    break;
                }
            }

            // isFirst records whether a matching bean was found; without this check a round with
            // no match would never reach maxTokenCount.
            if (!isFirst){
                getTokenSuccess(listener);
            }
        }
    }

    /**
     * Marked for a worker thread. getBidderToken calls it directly, so getBidderToken inherits
     * that threading requirement.
     */
    @WorkerThread
    public void getMytargetBiddingToken(Context context, OnBiddingTokenListener listener){
        try {
            Class mtClass = Class.forName("com.tradplus.mytarget.MyTargetInitManager");
            if (mtClass == null) return;
            Method method = mtClass.getDeclaredMethod("initBiddingToken", Context.class);
            BiddingUtils.BidderToken mtBidderToken = (BiddingUtils.BidderToken) method.invoke(mtClass, context);
            bidderToken.add(mtBidderToken);
            Log.i("adsdk", "mtBidderToken = " + mtBidderToken.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            getTokenSuccess(listener);
        }
    }

    /**
     * Returns true as soon as any bean has a header-bidding sort type, and false for a null config
     * or waterfall.
     */
    public boolean hasBiddingWaterfall(ConfigResponse configResponse){
        if (configResponse == null){
            return false;
        }
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        if (waterfall == null){
            return false;
        }
        for (int i = 0; i < waterfall.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfall.get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())){
                return true;
            }
        }
        return false;
    }

    /**
     *
     * 剔除竞价超时的广告源
     *
     * @param configResponse
     */
    public void removeBidderWaterfall(Context context, String unitId, ConfigResponse configResponse, InterstitialCache.CacheSlot[] mCacheSlots, String requestId){
        if (configResponse == null){
            return;
        }
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        if (waterfall == null){
            return;
        }

        for (int i = 0; i < waterfall.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfall.get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())){
                //只有竞价广告源才需要判断过期时间
                if (waterfallBean.getPayload() != null){
                    if (isPayloadTimeout(waterfallBean)){
                        InterstitialCache.CacheSlot cacheSlot = selectStatusInfoByAdSourceId(waterfallBean, mCacheSlots);
                        String lurl = waterfallBean.getPayload().getLurl();
                        String price = "0";
                        if (cacheSlot == null){
                            price = waterfallBean.getPayload().getPrice() == null ? "0" : waterfallBean.getPayload().getPrice();
                        }else {
                            //如果竞价广告已存在，那么可以使用胜出价
                            price = cacheSlot.getBidStatus();
                            if (TextUtils.isEmpty(price)){
                                price = TextUtils.isEmpty(waterfallBean.getPayload().getPrice()) ? "0" : waterfallBean.getPayload().getPrice();
                            }
                        }
                        // With a loss URL, the outcome is reported from the HTTP callback as "1"
                        // or as the Volley error code. Without one, status "2" is reported at
                        // once.
                        if (!TextUtils.isEmpty(lurl)){
                            String url = replaceBiddingUrl(lurl, "102", price);
                            NotificationRequest.NotificationListener listener = new NotificationRequest.NotificationListener() {
                                @Override
                                public void onResponse(@NonNull StatusResponse response) {
                                    SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, "1", "102", waterfallBean,requestId);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, TPErrorStatus.getErrorCode(error), "102", waterfallBean,requestId);
                                }
                            };

                            BiddingRequestSender.getInstance().sendNotification(context,url, listener,waterfallBean.getAdsource_placement_id());

                            // The payload is cleared right away, not in the callback, so the bean
                            // counts as having no bid from now on. The timestamp goes back to 0
                            // because isPayloadTimeout treats 0 as never expiring.
                            waterfallBean.setPayload(null);
                            waterfallBean.setPayloadTimestamp(0);
                        }else {
                            waterfallBean.setPayload(null);
                            waterfallBean.setPayloadTimestamp(0);
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, "2", "102", waterfallBean,requestId);
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * 剔除超时的竞价广告源，价格取前一个广告源的价格
     *
     * @param configResponse
     */
    public void removeBidderWaterfall(Context context, String unitId, ConfigResponse configResponse, String requestId){
        if (configResponse == null){
            return;
        }
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        if (waterfall == null){
            return;
        }

        for (int i = 0; i < waterfall.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfall.get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())){
                //只有竞价广告源才需要判断过期时间
                if (waterfallBean.getPayload() != null){
                    if (isPayloadTimeout(waterfallBean)){
                        String price = "";

                        // The first bean has no predecessor, so its price stays "" and becomes "0"
                        // below.
                        if (i > 0){
                            if (configResponse.getWaterfall().get(i - 1).getPayload() == null){
                                price = configResponse.getWaterfall().get(i - 1).getEcpm() + "";
                            }else {
                                price = configResponse.getWaterfall().get(i - 1).getPayload().getPrice();
                            }
                        }

                        // TextUtils.isEmpty is true for both null and "", so a predecessor payload
                        // with no price also becomes "0".
                        price = TextUtils.isEmpty(price) ? "0" : price;

                        String lurl = waterfallBean.getPayload().getLurl();
                        if (!TextUtils.isEmpty(lurl)){
                            String url = replaceBiddingUrl(lurl, "102", price);
                            NotificationRequest.NotificationListener listener = new NotificationRequest.NotificationListener() {
                                @Override
                                public void onResponse(@NonNull StatusResponse response) {
                                    SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, "1", "102", waterfallBean,requestId);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, TPErrorStatus.getErrorCode(error), "102", waterfallBean,requestId);
                                }
                            };
                            BiddingRequestSender.getInstance().sendNotification(context,url, listener,waterfallBean.getAdsource_placement_id());

                            waterfallBean.setPayload(null);
                            waterfallBean.setPayloadTimestamp(0);
                        }else {
                            waterfallBean.setPayload(null);
                            waterfallBean.setPayloadTimestamp(0);
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, "2", "102", waterfallBean,requestId);
                        }

                    }
                }
            }
        }
    }

    /**
     *
     * 对未就绪且未展示的竞价广告发送loss通知
     *
     * @param mCacheSlots
     */
    public boolean removeTimeoutInterstitialFromBiddingReady(Context context, String unitId, InterstitialCache.CacheSlot[] mCacheSlots){

        boolean hasTimeout = false;
        for (int i = 0; i < mCacheSlots.length; i++) {
            if (mCacheSlots[i] != null){
                TradPlusInterstitial tradPlusInterstitial = mCacheSlots[i].getInterstitial();
                if (tradPlusInterstitial != null){
                    if (tradPlusInterstitial.isReady() == false){
                        if (tradPlusInterstitial.isBidding()){
                            if (!tradPlusInterstitial.isShowing()){
                                // Relies on every interstitial that reports isBidding having a
                                // non-null bidding payload.
                                String lurl = tradPlusInterstitial.getBiddingPayload().getLurl();
                                if (TextUtils.isEmpty(tradPlusInterstitial.getBiddingPayload().getLurl())){
                                    // With no loss URL there is nothing to send, so status "2" is
                                    // reported directly.
                                    SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, "2", "4902", tradPlusInterstitial.getWaterfallBean(),tradPlusInterstitial.getRequestId());
                                }else {
                                    String url = replaceBiddingUrl(lurl, "4902", tradPlusInterstitial.getBiddingPayload().getPrice());
                                    NotificationRequest.NotificationListener listener = new NotificationRequest.NotificationListener() {
                                        @Override
                                        public void onResponse(@NonNull StatusResponse response) {
                                            SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId,"1", "4902", tradPlusInterstitial.getWaterfallBean(),tradPlusInterstitial.getRequestId());
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, TPErrorStatus.getErrorCode(error), "4902", tradPlusInterstitial.getWaterfallBean(),tradPlusInterstitial.getRequestId());
                                        }
                                    };
                                    BiddingRequestSender.getInstance().sendNotification(context,url, listener,tradPlusInterstitial.getAdSourcePId());
                                }
                            }
                        }
                    }
                }

            }
        }
        Log.i("timeout", "removeTimeoutInterstitialByReady: " + hasTimeout);
        return hasTimeout;
    }

    /**
     *
     * 返回所有头部竞价类型的广告源
     *
     * @param configResponse
     */
    public ArrayList<ConfigResponse.WaterfallBean> needToBiddingWaterfall(ConfigResponse configResponse, InterstitialCache.CacheSlot[] mCacheSlots){
        ArrayList<ConfigResponse.WaterfallBean> biddingWaterfall = new ArrayList<>();
        if (configResponse == null){
            return biddingWaterfall;
        }
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        if (waterfall == null){
            return biddingWaterfall;
        }
        for (int i = 0; i < waterfall.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfall.get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())){
                biddingWaterfall.add(waterfallBean);
            }
        }
        return biddingWaterfall;
    }

    /**
     *
     * 返回所有头部竞价类型的广告源
     *
     * @param configResponse
     */
    public ArrayList<ConfigResponse.WaterfallBean> needToBiddingWaterfall(ConfigResponse configResponse){
        ArrayList<ConfigResponse.WaterfallBean> biddingWaterfall = new ArrayList<>();
        if (configResponse == null){
            return biddingWaterfall;
        }
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        if (waterfall == null){
            return biddingWaterfall;
        }
        for (int i = 0; i < waterfall.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfall.get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())){
                biddingWaterfall.add(waterfallBean);
            }
        }
        return biddingWaterfall;
    }


    /**
     * Returns the first slot whose source placement id equals the bean's, or null if the array is
     * null or nothing matches. Each slot in the array must be non-null.
     */
    public InterstitialCache.CacheSlot selectStatusInfoByAdSourceId(ConfigResponse.WaterfallBean waterfallBean, InterstitialCache.CacheSlot[] mCacheSlots){
        if (mCacheSlots == null){
            return null;
        }

        for (int i = 0; i < mCacheSlots.length; i++) {
            if (waterfallBean.getAdsource_placement_id().equals(mCacheSlots[i].getSourcePId())){
                return mCacheSlots[i];
            }
        }
        return null;
    }

    /**
     * Searches by the interstitial's placement id and stops at the first slot with no
     * interstitial. Only the leading run of filled slots is searched: with slots [A, empty, B],
     * looking for B gives -1.
     */
    public int selectIndexInfoByAdSourceId(ConfigResponse.WaterfallBean waterfallBean, InterstitialCache.CacheSlot[] mCacheSlots){
        if (mCacheSlots == null){
            return -1;
        }

        for (int i = 0; i < mCacheSlots.length; i++) {
            if (mCacheSlots[i].getInterstitial() == null){
                break;
            }
            if (waterfallBean.getAdsource_placement_id().equals(mCacheSlots[i].getInterstitial().getAdSourcePlacementId())){
                return i;
            }
        }
        return -1;
    }


    /**
     * Clears the payload and timestamp of only the first bean with this placement id.
     * configResponse and its waterfall must be non-null.
     */
    public static void resetConfigBiddingDataFromAdSourcePid(ConfigResponse configResponse, String adSourcePid){
        for (int i = 0; i < configResponse.getWaterfall().size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = configResponse.getWaterfall().get(i);
            if (TextUtils.equals(waterfallBean.getAdsource_placement_id(), adSourcePid)){
                waterfallBean.setPayload(null);
                waterfallBean.setPayloadTimestamp(0);
                break;
            }
        }
    }

    /**
     * Single-bean form; it does nothing when the bean's placement id differs.
     */
    public static void resetConfigBiddingDataFromAdSourcePid(ConfigResponse.WaterfallBean configBean, String adSourcePid){
        if (TextUtils.equals(configBean.getAdsource_placement_id(), adSourcePid)){
            configBean.setPayload(null);
            configBean.setPayloadTimestamp(0);
        }
    }

    /**
     * Chooses the test bidder endpoint in local debug mode and the production one otherwise.
     */
    public static String getBiddingPostUrl(){
        if (TradPlus.isLocalDebugMode){
            return "https://test-bidder.adnetwork.example/api/v1/headbidding";
        }else {
            return "https://bidder.adnetwork.example/api/v1/headbidding";
        }
    }

    /**
     * Static nested holder for one network's bidding token and its as and ver strings. The network
     * init managers build and return it through reflection.
     */
    public static class BidderToken {
        private String token;
        private String as;
        private String ver;

        public BidderToken(String token, String as, String ver){
            this.token = token;
            this.as = as;
            this.ver = ver;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAs() {
            return as;
        }

        public void setAs(String as) {
            this.as = as;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

    }

    /**
     * True only when both prices are non-empty and differ as text. The strings are not parsed, so
     * "1.0" and "1" count as different, while "" and "2" give false.
     */
    private boolean compareWinOldWaterfallPrice(String oldPrice, String newPrice){
        if (TextUtils.isEmpty(oldPrice) || TextUtils.isEmpty(newPrice)){
            return false;
        }else {
            return !TextUtils.equals(oldPrice, newPrice);
        }
    }

    /**
     * A timestamp of 0 means the payload never expires. Otherwise the window is the bean's payload
     * timeout in seconds, or 120 s in local debug mode. With a timeout of 300 stored at time t,
     * the check turns true at t + 300000 ms, because it uses >=.
     */
    public boolean isPayloadTimeout(ConfigResponse.WaterfallBean waterfallBean){
        if (waterfallBean.getPayloadTimestamp() > 0 && System.currentTimeMillis() - waterfallBean.getPayloadTimestamp() >= (TradPlus.isLocalDebugMode ? 120 * 1000L : waterfallBean.getPayloadTimeout() * 1000L)){
            return true;
        }
        return false;
    }

    /**
     * Lists id–price pairs for the bidder. Non-bidding beans are always listed with their ecpm. A
     * bidding bean with a live payload is listed with the payload price. A bidding bean with no
     * payload is listed only if its cached interstitial is ready, using that interstitial's
     * payload price. A bidding bean whose payload has expired is left out.
     */
    public ArrayList<BiddingInfo.Biddingwaterfall> getCanUseNetworks(ConfigResponse configResponse, InterstitialCache.CacheSlot[] cacheSlots){
        ArrayList<BiddingInfo.Biddingwaterfall> biddingwaterfallsList = new ArrayList<>();
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        for (int i = 0; i < waterfall.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfall.get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())){
                if (waterfallBean.getPayload() == null){
                    InterstitialCache.CacheSlot cacheSlot = selectStatusInfoByAdSourceId(waterfallBean, cacheSlots);
                    if (cacheSlot != null && cacheSlot.getInterstitial() != null && cacheSlot.getInterstitial().isReady()){
                        biddingwaterfallsList.add(new BiddingInfo.Biddingwaterfall(waterfallBean.getAdsource_placement_id(), cacheSlot.getInterstitial().getBiddingPayload().getPrice() + ""));
                    }
                }else {
                    if (!isPayloadTimeout(waterfallBean)){
                        biddingwaterfallsList.add(new BiddingInfo.Biddingwaterfall(waterfallBean.getAdsource_placement_id(), waterfallBean.getPayload().getPrice() + ""));
                    }
                }
            }else {
                biddingwaterfallsList.add(new BiddingInfo.Biddingwaterfall(waterfallBean.getAdsource_placement_id(), waterfallBean.getEcpm() + ""));
            }
        }
        return biddingwaterfallsList;
    }

    /**
     * No-cache form: a bidding bean is listed only while its payload exists and has not expired.
     * Non-bidding beans are listed with their ecpm.
     */
    public ArrayList<BiddingInfo.Biddingwaterfall> getCanUseNetworks(ConfigResponse configResponse){
        ArrayList<BiddingInfo.Biddingwaterfall> biddingwaterfallsList = new ArrayList<>();
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        for (int i = 0; i < waterfall.size(); i++) {
            ConfigResponse.WaterfallBean waterfallBean = waterfall.get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())){
                if (waterfallBean.getPayload() != null && !isPayloadTimeout(waterfallBean)){
                    biddingwaterfallsList.add(new BiddingInfo.Biddingwaterfall(waterfallBean.getAdsource_placement_id(), waterfallBean.getPayload().getPrice() + ""));
                }
            }else {
                biddingwaterfallsList.add(new BiddingInfo.Biddingwaterfall(waterfallBean.getAdsource_placement_id(), waterfallBean.getEcpm() + ""));
            }
        }
        return biddingwaterfallsList;
    }

    //比较配置中已有的竞价数据与新返回的竞价数据，价格不同时旧数据加入loss列表并替换为新数据
    public List<LossPayload> comparePayloadFromConfig(ConfigResponse configResponse, BiddingResponse biddingResponse){
        List<LossPayload> mLossPayload = new ArrayList<>();
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        for (int i = 0; i < biddingResponse.getAdsourceplacements().size(); i++) {
            BiddingResponse.Adsourceplacements adsourceplacements = biddingResponse.getAdsourceplacements().get(i);
            for (int j = 0; j < waterfall.size(); j++) {
                ConfigResponse.WaterfallBean waterfallBean = waterfall.get(j);
                if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type()) && TextUtils.equals(waterfallBean.getAdsource_placement_id(), adsourceplacements.getId()) && adsourceplacements.getIsbid() == 1){
                    // A placement with nbr 35 is queued as a "102" loss at its own price, and the
                    // config is left unchanged.
                    if (adsourceplacements.getNbr() == 35){
                        mLossPayload.add(new LossPayload(adsourceplacements, adsourceplacements.getPrice(), adsourceplacements.getNbr(), "102", waterfallBean.getAdsource_placement_id(), waterfallBean.getId(), waterfallBean.getConfig().getPlacementId()));
                        break;
                    }
                    if (waterfallBean.getPayload() != null){
                        // Equal or empty prices keep the existing payload and queue nothing.
                        if (!compareWinOldWaterfallPrice(waterfallBean.getPayload().getPrice(), adsourceplacements.getPrice())){
                            break;
                        }
                        // The entry pairs the old payload, and so the old loss URL, with the new
                        // price. Old "1.0" against new "1.4" queues the old payload at "1.4", and
                        // the bean then takes the new payload with a fresh timestamp.
                        mLossPayload.add(new LossPayload(waterfallBean.getPayload(), adsourceplacements.getPrice(), "102", waterfallBean.getAdsource_placement_id(), waterfallBean.getId(), waterfallBean.getConfig().getPlacementId()));
                        configResponse.getWaterfall().get(j).setPayload(biddingResponse.getAdsourceplacements().get(i));
                        configResponse.getWaterfall().get(j).setPayloadTimestamp(System.currentTimeMillis());
                        break;
                    }
                }
            }
        }
        return mLossPayload;
    }

    //返回loss列表
    public List<LossPayload> comparePayloadFromCache(InterstitialCache.CacheSlot[] mCacheSlots, BiddingResponse biddingResponse){
        List<LossPayload> mLossPayload = new ArrayList<>();
        for (int i = 0; i < biddingResponse.getAdsourceplacements().size(); i++) {
            BiddingResponse.Adsourceplacements adsourceplacements = biddingResponse.getAdsourceplacements().get(i);
            for (int j = 0; j < mCacheSlots.length; j++) {
                TradPlusInterstitial tradPlusInterstitial = mCacheSlots[j].getInterstitial();
                if (tradPlusInterstitial == null) {
                    continue;
                }
                if (!TextUtils.equals(tradPlusInterstitial.getAdSourcePId(), adsourceplacements.getId())) {
                    continue;
                }
                if (tradPlusInterstitial.getBiddingPayload() == null) {//不是头bidding广告
                    continue;
                }
                if (!tradPlusInterstitial.isReady()) {//未加载成功
                    continue;
                }
                // A placement that did not bid skips this slot but keeps scanning the rest.
                if (adsourceplacements.getIsbid() != 1) {
                    continue;
                }
                ConfigResponse.WaterfallBean waterfallBean = tradPlusInterstitial.getWaterfallBean();
                if (compareWinOldWaterfallPrice(tradPlusInterstitial.getBiddingPayload().getPrice(), adsourceplacements.getPrice())) {
                    mLossPayload.add(new LossPayload(tradPlusInterstitial.getBiddingPayload(), tradPlusInterstitial.getBiddingPayload().getPrice(), "4902", waterfallBean.getAdsource_placement_id(), waterfallBean.getId(), waterfallBean.getConfig().getPlacementId(), tradPlusInterstitial));
                }
                break;
            }
        }
        return mLossPayload;
    }

    //发送loss通知
    public void removeCompareLossPayload(Context context, String unitId, String requestId, List<LossPayload> mLossPayload){
        if (mLossPayload == null){
            return;
        }
        for (int i = 0; i < mLossPayload.size(); i++) {
            LossPayload lossPayload = mLossPayload.get(i);
            if (lossPayload.getPayload() != null){
                LogUtil.ownShow(JSON.toJSONString(lossPayload.getPayload()));
                String price = lossPayload.getPrice();
                String lurl = lossPayload.getPayload().getLurl();
                if(!TextUtils.isEmpty(lurl)){
                    String url = replaceBiddingUrl(lurl, lossPayload.getStatus(), price);
                    // For nbr 35 the URL is built but not sent, and success "1" is recorded at
                    // once.
                    if(lossPayload.getPayload().getNbr() == 35){
                        SendMessageUtil.getInstance().sendBiddingLossNotification(context,unitId,"1", lossPayload.getStatus(),lossPayload,requestId);
                        continue;
                    }
                    NotificationRequest.NotificationListener listener = new NotificationRequest.NotificationListener() {
                        @Override
                        public void onResponse(@NonNull StatusResponse response) {
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context,unitId,"1", lossPayload.getStatus(),lossPayload,requestId);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SendMessageUtil.getInstance().sendBiddingLossNotification(context,unitId, TPErrorStatus.getErrorCode(error), lossPayload.getStatus(),lossPayload,requestId);
                        }
                    };
                    // The outcome is recorded from the callback as "1" on response or as the
                    // Volley error code on failure.
                    BiddingRequestSender.getInstance().sendNotification(context,url, listener,lossPayload.getApid());
                }else {
                    // With no loss URL, success "1" is still recorded, unlike the expiry paths,
                    // which report "2".
                    SendMessageUtil.getInstance().sendBiddingLossNotification(context, unitId, "1", lossPayload.getStatus(), lossPayload,requestId);
                }
            }
        }
    }

    /**
     * Fills a loss URL with a loss code and a price. UTF-8 is a standard charset the Java platform
     * must support, so the catch only covers the checked exception. An encoded loss placeholder of
     * "%24%7BAUCTION_LOSS%7D" with loss "102" becomes "102", and a value placeholder with price
     * "0.8" becomes "0.8".
     */
    public static String replaceBiddingUrl(String url, String loss, String price){
        LogUtil.ownShow("adsdk price = " + price);
        try {
            // The loss placeholder is matched only in its percent-encoded form, and the value
            // placeholder in raw and percent-encoded form. A null price throws here.
            url = url.replace(URLEncoder.encode("${AUCTION_LOSS}", "UTF-8"), loss).replace("${NOTIFY_VALUE}", price).replace(URLEncoder.encode("${NOTIFY_VALUE}", "UTF-8"), price);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.ownShow("adsdk url = " + url);
        return url;
    }

    /**
     * First writes each placement with isbid 1 and an nbr other than 35 onto the first bean with
     * the same placement id, with a fresh timestamp. This pass does not check the bean's sort
     * type.
     */
    public void sortWaterfall(ConfigResponse configResponse, BiddingResponse biddingResponse){
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        //bid==1 且 nbr!=35 的竞价结果写入对应广告源
        for (int i = 0; i < biddingResponse.getAdsourceplacements().size(); i++) {
            for (int j = 0; j < waterfall.size(); j++) {
                if (biddingResponse.getAdsourceplacements().get(i).getIsbid() == 1 && biddingResponse.getAdsourceplacements().get(i).getNbr() != 35 && TextUtils.equals(waterfall.get(j).getAdsource_placement_id(), biddingResponse.getAdsourceplacements().get(i).getId())){
                    configResponse.getWaterfall().get(j).setPayload(biddingResponse.getAdsourceplacements().get(i));
                    configResponse.getWaterfall().get(j).setPayloadTimestamp(System.currentTimeMillis());
                    break;
                }
            }
        }

        //按返回的竞价顺序调整广告源位置
        if (biddingResponse.getBiddingwaterfall() != null){
            for (int i = 0; i < biddingResponse.getBiddingwaterfall().size(); i++) {
                String biddingPid = biddingResponse.getBiddingwaterfall().get(i).getId();
                for (int j = 0; j < configResponse.getWaterfall().size(); j++) {
                    ConfigResponse.WaterfallBean waterfallBean = configResponse.getWaterfall().get(j);
                    if (waterfallBean == null){
                        continue;
                    }
                    if (TextUtils.equals(waterfallBean.getAdsource_placement_id(), biddingPid)){
                        ConfigResponse.WaterfallBean currentBean = configResponse.getWaterfall().get(i);

                        configResponse.getWaterfall().set(j, currentBean);
                        configResponse.getWaterfall().set(i, waterfallBean);

                        break;
                    }
                }
            }
        }
    }

    /**
     * Logs each bean's effective price, which is its payload price when it has a payload and its
     * ecpm otherwise, together with its name.
     */
    public void printConfigs(ConfigResponse configResponse){
        for (int i = 0; i < configResponse.getWaterfall().size(); i++) {
            String price;
            if (configResponse.getWaterfall().get(i).getPayload() == null){
                price = configResponse.getWaterfall().get(i).getEcpm() + "";
            }else {
                price = configResponse.getWaterfall().get(i).getPayload().getPrice();
            }
            LogUtil.ownShow("waterfall price" + price + " id = " + configResponse.getWaterfall().get(i).getName());
        }
    }

    /**
     * mCacheSlots is indexed in step with the waterfall and must be at least as long as it. A
     * payload is written only to a header-bidding bean whose slot at the same index holds no
     * interstitial. The reorder that follows uses the same swap rule as the overload above.
     */
    public void sortWaterfall(ConfigResponse configResponse, BiddingResponse biddingResponse, InterstitialCache.CacheSlot[] mCacheSlots){
        ArrayList<ConfigResponse.WaterfallBean> waterfall = configResponse.getWaterfall();
        //只对未缓存广告的竞价广告源写入竞价结果
        for (int i = 0; i < biddingResponse.getAdsourceplacements().size(); i++) {
            for (int j = 0; j < waterfall.size(); j++) {
                if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfall.get(j).getNew_sort_type()) && mCacheSlots[j].getInterstitial() == null && (TextUtils.equals(waterfall.get(j).getAdsource_placement_id(), biddingResponse.getAdsourceplacements().get(i).getId()) && biddingResponse.getAdsourceplacements().get(i).getIsbid() == 1 && biddingResponse.getAdsourceplacements().get(i).getNbr() != 35)){
                    configResponse.getWaterfall().get(j).setPayload(biddingResponse.getAdsourceplacements().get(i));
                    configResponse.getWaterfall().get(j).setPayloadTimestamp(System.currentTimeMillis());
                    break;
                }
            }
        }

        //按返回的竞价顺序调整广告源位置
        if (biddingResponse.getBiddingwaterfall() != null){
            for (int i = 0; i < biddingResponse.getBiddingwaterfall().size(); i++) {
                String biddingPid = biddingResponse.getBiddingwaterfall().get(i).getId();
                for (int j = 0; j < configResponse.getWaterfall().size(); j++) {
                    ConfigResponse.WaterfallBean waterfallBean = configResponse.getWaterfall().get(j);
                    if (waterfallBean == null){
                        continue;
                    }
                    if (TextUtils.equals(waterfallBean.getAdsource_placement_id(), biddingPid)){
                        ConfigResponse.WaterfallBean currentBean = configResponse.getWaterfall().get(i);

                        configResponse.getWaterfall().set(j, currentBean);
                        configResponse.getWaterfall().set(i, waterfallBean);

                        break;
                    }
                }
            }
        }
    }

    /**
     *
     * 根据成功的广告源价格对广告进行排序
     *
     * @param configResponse
     * @param successIndex
     * @param mCacheSlots
     */
    private void sortSuccessBidding(ConfigResponse configResponse, int successIndex, InterstitialCache.CacheSlot[] mCacheSlots){
        for (int i = 0; i < configResponse.getWaterfall().size(); i++) {
            ConfigResponse.WaterfallBean currentBean = configResponse.getWaterfall().get(i);
            ConfigResponse.WaterfallBean successBean = configResponse.getWaterfall().get(successIndex);
            if (TextUtils.equals(successBean.getAdsource_placement_id(), currentBean.getAdsource_placement_id())){
                continue;
            }
            double currentPrice = 0.0;
            InterstitialCache.CacheSlot cacheSlot = mCacheSlots[i];
            if (cacheSlot.getInterstitial() == null){
                if (currentBean.getPayload() != null){
                    // Price strings go through Double.parseDouble, so a non-numeric price throws
                    // NumberFormatException.
                    currentPrice = Double.parseDouble(currentBean.getPayload().getPrice());
                }else {
                    currentPrice = currentBean.getEcpm();
                }
            }else {
                if (TradPlusInterstitialConstants.isHeaderBiddingType(currentBean.getNew_sort_type())){
                    if (cacheSlot.getInterstitial().getBiddingPayload() != null){
                        currentPrice = Double.parseDouble(cacheSlot.getInterstitial().getBiddingPayload().getPrice());
                    }else {
                        currentPrice = currentBean.getEcpm();
                    }
                }else {
                    currentPrice = currentBean.getEcpm();
                }
            }
            // If the success bean's bidding ecpm is at least this price and the bean sits later in
            // the list, it is moved here and the method returns. If it is lower and the bean sits
            // earlier, the two are swapped.
            if (successBean.getBiddingEcpm() >= currentPrice){
                if (successIndex > i){
                    //移动成功广告至当前位置
                    configResponse.getWaterfall().remove(successIndex);
                    configResponse.getWaterfall().add(i, successBean);
                    return;
                }
            }else {
                if (successIndex < i){
                    ConfigResponse.WaterfallBean moveBean = configResponse.getWaterfall().get(i);
                    //移动当前广告至成功位置
                    configResponse.getWaterfall().set(successIndex, moveBean);
                    //移动成功广告至当前位置
                    configResponse.getWaterfall().set(i, successBean);
                }
            }
        }
    }

    /**
     * No-cache form; an index of -1 does nothing. The success bean must have a payload with a
     * numeric price.
     */
    private void sortSuccessBidding(ConfigResponse configResponse, int successIndex){
        LogUtil.ownShow("bddding price---------------------------");
        if (successIndex == -1){
            return;
        }

        ConfigResponse.WaterfallBean successBean = configResponse.getWaterfall().get(successIndex);

        for (int i = 0; i < configResponse.getWaterfall().size(); i++) {
            // A header-bidding bean with no payload counts as price 0.0, a non-bidding bean uses
            // its ecpm, and any bean with a payload uses the payload price.
            double currentPrice = 0.0;
            ConfigResponse.WaterfallBean currentBean = configResponse.getWaterfall().get(i);
            if (currentBean != null){
                if (currentBean.getPayload() != null){
                    currentPrice = Double.parseDouble(currentBean.getPayload().getPrice());
                }else if (!TradPlusInterstitialConstants.isHeaderBiddingType(currentBean.getNew_sort_type())){
                    currentPrice = currentBean.getEcpm();
                }
            }
            if (TextUtils.equals(successBean.getAdsource_placement_id(), currentBean.getAdsource_placement_id())){
                continue;
            }
            // Prices [2.0, 1.0, 0.0] with success 1.5 at index 3: index 0 is higher and lies
            // before the bean, so nothing moves. At index 1, 1.5 >= 1.0, so the bean is moved to
            // give [2.0, 1.5, 1.0, 0.0].
            if (Double.parseDouble(successBean.getPayload().getPrice()) >= currentPrice){
                if (successIndex > i){
                    //移动成功广告至当前位置
                    configResponse.getWaterfall().remove(successIndex);
                    configResponse.getWaterfall().add(i, successBean);
                    return;
                }
            }else {
                if (successIndex < i){
                    // Swapping leaves successIndex unchanged, so later comparisons read whichever
                    // bean now sits at that index.
                    Collections.swap(configResponse.getWaterfall(), successIndex, i);
                }
            }
        }
    }

}
