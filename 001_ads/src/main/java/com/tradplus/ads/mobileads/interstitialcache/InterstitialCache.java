/*
 * Keeps an array of cache slots, one for each waterfall entry of an ad unit, and drives loading
 * interstitials into them. applyConfig must run first: it appends the bidding entries to the
 * waterfall, sets cacheCount to the smaller of the configured cache number and the waterfall size,
 * and builds the slots. requestLoad checks the frequency limit and may run a header-bidding round,
 * which releases cached ads that lost their bid. It then calls startLoading, which frees failed or
 * dismissed slots and hands control to loadWaterfall, which fills free slots up to cacheCount and
 * preloads them. Each created ad reports through a wrapper listener that forwards events to
 * adListener and frees its slot on dismiss, and the getters scan the slots in order for the first
 * ready ad.
 */
package com.tradplus.ads.mobileads.interstitialcache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tradplus.ads.bidding.manager.LoadBiddingManager;
import com.tradplus.ads.bidding.request.BiddingRequest;
import com.tradplus.ads.bidding.response.BiddingResponse;
import com.tradplus.ads.bidding.utils.BiddingUtils;
import com.tradplus.ads.common.TaskUtils;
import com.tradplus.ads.common.util.CustomLogUtils;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.FrequencyUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.interstitial.load.InterstitialPreloader;
import com.tradplus.ads.mobileads.interstitial.show.InterstitialSceneReporter;
import com.tradplus.ads.mobileads.util.TradPlusInterstitialConstants;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.network.util.TPErrorStatus;
import com.tradplus.ads.pushcenter.reqeust.LoadRequest;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;
import com.tradplus.ads.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class InterstitialCache extends BaseInterstitialCache {
    /**
     * Number of ads to keep cached, as read from the config; it only caps cacheCount.
     */
    protected int cacheNum;
    /**
     * Waterfall size after the bidding entries are appended; isLoadFinished compares it with the
     * slot count.
     */
    protected int waterfallCount;
    /**
     * Smaller of cacheNum and waterfallCount: the number of ads fillSlots creates, and the ready
     * count that counts as a full cache.
     */
    protected int cacheCount;
    /**
     * Indexed by waterfall position once sortSlotsByWaterfall has run; null until applyConfig.
     */
    protected CacheSlot[] slots;
    private Context context;
    private String unitId;
    private String adType;
    private TradPlusInterstitial.InterstitialAdListener adListener;
    private OnDataUpdateListener dataUpdateListener;
    /**
     * Called without a null check in requestLoad and loadWaterfall, so it must be set before a
     * load starts.
     */
    private InterstitialPreloader.LoadActionListener loadActionListener;
    private Handler handler;
    private OnAllInterstatitialLoadedStatusListener allLoadedListener;
    /**
     * Id of the first waterfall entry, compared with "0" in releaseInterstitial and loadWaterfall.
     */
    private String firstSourceId;
    private CanLoadListener canLoadListener;
    private BiddingUtils biddingUtils;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be built on a
     * thread that has one; dismissShownOnResume posts to it.
     */
    public InterstitialCache(Context context, String unitId, CanLoadListener canLoadListener) {
        this.context = context;
        this.unitId = unitId;
        this.canLoadListener = canLoadListener;
        handler = new Handler();
        biddingUtils = new BiddingUtils();
    }

    /**
     * Same as applyConfig, so a config update rebuilds every slot and drops the cached ads.
     */
    public void updateConfig(ConfigResponse config) {
        applyConfig(config);
    }

    /**
     * Mutates the given config by appending its bidding entries to its waterfall list. For
     * example, cacheNum 3 with two regular and two bidding entries gives waterfallCount 4 and
     * cacheCount 3, while cacheNum 5 with the same entries gives cacheCount 4.
     */
    public void applyConfig(final ConfigResponse config) {

        FrequencyUtils.getInstance().saveFrequency(context, config.getFrequency(), unitId, PushMessageUtils.Type.EV_TRADPLUS.getValue());

        cacheNum = config.getCacheNum();
        if (config.getBiddingwaterfall() != null) {
            for (int i = 0; i < config.getBiddingwaterfall().size(); i++) {
                // Bidding entries go after the regular ones, so slot positions beyond the regular
                // entries belong to bidders until a bidding round reorders them.
                config.getWaterfall().add(config.getBiddingwaterfall().get(i));
            }
        }
        waterfallCount = config.getWaterfall().size();
        // With an empty waterfall firstSourceId keeps its old value and cacheCount is 0, so
        // loadWaterfall returns before it reads firstSourceId.
        if (waterfallCount > 0) {
            firstSourceId = config.getWaterfall().get(0).getId();
        }
        if (cacheNum < waterfallCount) {
            cacheCount = cacheNum;
        } else {
            cacheCount = waterfallCount;
        }
        adType = config.getAdType();
        initSlots(waterfallCount);
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.UNITID_INIT_SUCCESS, unitId);
        // canLoad fires only after the slots exist, so a load started from it finds a built cache.
        if (canLoadListener != null) {
            canLoadListener.canLoad();
        }

    }


    /**
     * Finds the first slot holding an ad whose source placement id equals this ad's, clears its
     * ad, bid status, price and index, and sets its state to status (-1 for removal, 2 after
     * dismissal). The slot keeps its sourcePId, so it can still be sorted to its waterfall
     * position. A null ad, slots not yet built, or a first source id of "0" makes this a no-op.
     */
    public void releaseInterstitial(TradPlusInterstitial interstitial, int status) {
        if (TextUtils.equals(firstSourceId, "0")) {
            return;
        }
        if (interstitial == null || slots == null) {
            return;
        }

        for (int i = 0; i < slots.length; i++) {
            // Only the first matching slot is cleared, so two slots sharing a placement id lose
            // only one ad per call.
            if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getSourcePId().equals(interstitial.getAdSourcePId())) {
                slots[i].setInterstitial(null);
                slots[i].setBidStatus(null);
                slots[i].setPrice(null);
                slots[i].setIndex(0);
                slots[i].setState(status);
                break;
            }
        }
    }

    private void initSlots(int size) {
        // The array is allocated on the first call and again whenever the size changes. Every
        // call replaces every slot with a fresh free one, dropping any cached ads.
        if (slots == null || slots.length != size) {
            slots = new CacheSlot[size];
        }

        for (int i = 0; i < slots.length; i++) {
            slots[i] = new CacheSlot();
        }
    }

    /**
     * Entry point for a load. When the frequency check allows showing, the bidding path runs;
     * otherwise the load action listener gets code "4" and nothing loads.
     */
    public void requestLoad(final ConfigResponse config, final String requestId) {

        if (FrequencyUtils.getInstance().needFrequencyShow(context, unitId, PushMessageUtils.Type.EV_TRADPLUS.getValue())) {
            loadWithBidding(config, requestId);
        } else {
            loadActionListener.onLoadAction("4", requestId);
        }
    }

    /**
     * Returns without loading until applyConfig has built the slots. Slots in state 1 keep their
     * ads, and the actual fill is handed to TaskUtils.runOnUiThread.
     */
    public void startLoading(final ConfigResponse config, final String requestId) {


        if(slots==null){
            return;
        }

        if (null != slots) {
            // Runs before the state loop because releasing a shown timed-out ad sets its slot to
            // -1, which the loop then turns back to 0 in the same pass.
            removeShowTimeoutInterstitials();
            for (int i = 0; i < slots.length; i++) {
                // Resetting -1 and 2 to 0 is what lets claimSlot reuse failed, removed and
                // dismissed positions.
                if (slots[i].getState() == -1 ||
                        slots[i].getState() == 2) {
                    slots[i].setState(0);
                }
            }
        }
        TaskUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadWaterfall(config, requestId);
            }
        });
    }


    /**
     * Releases ads that are flagged as show-timed-out and still showing, setting their slots to
     * -1, and reports whether any was released.
     */
    private boolean removeShowTimeoutInterstitials() {
        boolean removed = false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getInterstitial() != null && slots[i].getInterstitial().isShowTimeOut() && slots[i].getInterstitial().isShowing()) {
                LogUtil.ownShow("showing remove");
                releaseInterstitial(slots[i].getInterstitial(), -1);
                removed = true;
            }
        }
        Log.i("timeout", "removeTimeoutInterstitialByShowStatus: " + removed);
        return removed;
    }

    public boolean hasBiddingWaterfall(ConfigResponse config) {
        return biddingUtils.hasBiddingWaterfall(config);
    }

    /**
     * When the config has bidding entries, this drops bidder entries through biddingUtils,
     * computes which entries still need a bid, fetches bidder tokens, and asks the server for bids
     * with the config's bidding timeout. Every branch here, including token failure and a bid
     * error, ends in startLoading, so a failed auction still loads the regular waterfall.
     */
    private void loadWithBidding(final ConfigResponse config, final String requestId) {
        if (hasBiddingWaterfall(config)) {
            final BiddingRequest.Listener biddingDataListener = new BiddingRequest.Listener() {
                @Override
                public void onResponse(BiddingResponse response, ArrayList<ConfigResponse.WaterfallBean> needLoadBidding, long costTime) {
                    // The response handler logs the end event, removes losing payloads found
                    // against the config, compares cached slots with the response, releases the
                    // cached ads that lost, and reports those losses before reordering.
                    LoadBiddingManager.getInstance().sendBiddingEndEvent(context, unitId, costTime, needLoadBidding, response, requestId);
                    biddingUtils.removeCompareLossPayload(context, unitId, requestId,
                            biddingUtils.comparePayloadFromConfig(config, response));
                    List<BiddingUtils.LossPayload> lossPayloads = biddingUtils.comparePayloadFromCache(slots, response);
                    releaseLostBids(lossPayloads);
                    biddingUtils.removeCompareLossPayload(context, unitId, requestId, lossPayloads);

                    // Prices are logged before and after sortWaterfall so the effect of the
                    // response on the order shows in the log.
                    logWaterfallPrices(config);
                    logSlotStatus();
                    biddingUtils.sortWaterfall(config, response, slots);
                    logWaterfallPrices(config);

                    startLoading(config, requestId);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On error the end event carries a cost time of 0, no response and the error
                    // code mapped by TPErrorStatus.
                    LoadBiddingManager.getInstance().sendBiddingEndEvent(context, unitId, 0,
                            biddingUtils.needToBiddingWaterfall(config, slots), null, TPErrorStatus.getErrorCode(volleyError), requestId);
                    startLoading(config, requestId);

                }


            };

            biddingUtils.removeBidderWaterfall(context, unitId, config, slots, requestId);
            final ArrayList<ConfigResponse.WaterfallBean> needLoadBidding = biddingUtils.needToBiddingWaterfall(config, slots);
            // Bidding is skipped when nothing needs a bid, or when every cache position already
            // holds a ready ad.
            if (needLoadBidding == null || needLoadBidding.size() <= 0 || isAllReady()) {
                startLoading(config, requestId);
                return;
            }
            biddingUtils.getBidderToken(context, needLoadBidding, new BiddingUtils.OnBiddingTokenListener() {
                @Override
                public void onBidderToken() {
                    LoadBiddingManager.getInstance().loadBiddingDataFromServer(context, unitId, biddingUtils.getBidderToken(), config.getBiddingTimeout(),
                            needLoadBidding, biddingUtils.getCanUseNetworks(config, slots), requestId, biddingDataListener);
                }

                @Override
                public void onFailed() {
                    startLoading(config, requestId);
                }
            });
        } else {
            startLoading(config, requestId);
        }

    }

    /**
     * Only losses with status "4902" release their cached ad, which marks its slot -1; other
     * statuses leave the cache untouched, and a null list is a no-op.
     */
    private void releaseLostBids(List<BiddingUtils.LossPayload> lossList) {
        if (lossList == null) {
            return;
        }
        for (int i = 0; i < lossList.size(); i++) {
            if (TextUtils.equals("4902", lossList.get(i).getStatus())) {
                releaseInterstitial(lossList.get(i).getInterstitial(), -1);
            }
        }
    }

    /**
     * Fills the slots, counts ads that are ready or just became ready, and reports the outcome
     * through the load action listener. Without a network it reports "7" and returns before any ad
     * callback or data update.
     */
    private void loadWaterfall(ConfigResponse config, String requestId) {

        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_START, unitId);

        // A zero cacheCount means an empty waterfall or a cache number of 0, so the load fails at
        // once.
        if (cacheCount == 0) {
            SendMessageUtil.getInstance().sendLoadAdFailed(context, unitId, requestId);
            return;
        }

        fillSlots(context, unitId, config, requestId);

        int readyCount = 0;
        for (CacheSlot slot : slots) {
            if (slot == null || slot.getInterstitial() == null) {
                continue;
            }
            if (!slot.getInterstitial().isReady()) {

                if (slot.getInterstitial().justReady()) {
                    readyCount++;
                }
            } else {
                readyCount++;
            }
        }

        LoadRequest request = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
        request.setLuid(unitId);
        request.setRequestId(requestId);
        if (!DeviceUtils.isNetworkAvailable(context)) {
            loadActionListener.onLoadAction("7", requestId);
            return;
        }
        // Example: with cacheCount 2, one ready ad and one still loading, readyCount is 1, so
        // control goes to the else branch, which reports "1" and preloads the loading ad.
        if (readyCount == cacheCount) {
            if (adListener != null) {
                // The loaded callback receives a new TradPlusInterstitial for the unit, not one of
                // the cached ads.
                TradPlusInterstitial interstitial = new TradPlusInterstitial(context, unitId);
                adListener.onInterstitialLoaded(interstitial);
            }
            loadActionListener.onLoadAction("8", requestId);
        } else {
            // The frequency check is repeated here because the bidding round may have taken time
            // since requestLoad checked it.
            if (!FrequencyUtils.getInstance().needFrequencyShow(context, unitId, PushMessageUtils.Type.EV_TRADPLUS.getValue())) {
                loadActionListener.onLoadAction("4", requestId);
            } else if (firstSourceId.equals("0")) {
                if (adListener != null) {
                    TradPlusInterstitial tradPlusInterstitial = new TradPlusInterstitial(context, unitId);
                    adListener.onInterstitialFailed(tradPlusInterstitial, TradPlusErrorCode.NOTHING);
                }
                loadActionListener.onLoadAction("9", requestId);
            } else {
                loadActionListener.onLoadAction("1", requestId);
                for (CacheSlot slot : slots) {
                    if (slot == null || slot.getInterstitial() == null) {
                        continue;
                    }
                    if (!slot.getInterstitial().isReady()) {
                        new InterstitialPreloader().preload(slot.getInterstitial());
                    }
                }
            }
        }

        // The data update listener fires after every path that passes the network check.
        if (dataUpdateListener != null) {
            dataUpdateListener.onDataUpdate();
        }
    }

    /**
     * Assumes the waterfall has at least as many entries as there are slots, since it reads entry
     * j for every slot index j.
     */
    private void fillSlots(@NonNull Context context,
                           @NonNull String unitId, ConfigResponse config, String requestId) {


        int filledSlots = 0;
        int biddingCount = 0;
        for (int j = 0; j < slots.length; j++) {
            ConfigResponse.WaterfallBean waterfallBean =
                    config.getWaterfall().get(j);

            // Occupied slots are counted before sorting; the count does not depend on order.
            if (slots[j].getInterstitial() != null) {
                filledSlots++;
                if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type()) && waterfallBean.getPayload() != null) {
                    biddingCount++;
                }
            }
        }

        logWaterfallPrices(config);
        logSlotStatus();
        // Sorting before the fill makes slot i and waterfall entry i refer to the same placement,
        // which the fill relies on.
        sortSlotsByWaterfall(config);
        int length = slots.length;

        for (int i = 0; i < length; i++) {

            // filledSlots counts occupied slots and only rises here, so new ads are created only
            // until cacheCount slots hold one. After that, the remaining positions just get their
            // placement id, price and index refreshed. For example, with cacheCount 2 and four
            // waterfall entries where position 0 already holds a loading ad, filledSlots starts at
            // 1, position 0 fails to claim, position 1 is claimed (filledSlots becomes 2), and
            // positions 2 and 3 only get their prices refreshed.
            if (filledSlots != cacheCount) {
                ConfigResponse.WaterfallBean waterfallBean =
                        config.getWaterfall().get(i);

                // Header bidding sources are only loaded once they carry a bid payload
                if (!TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())) {
                } else if (waterfallBean.getPayload() != null) {
                } else {
                    continue;
                }


                // The ad is built before claimSlot is called; if the slot is not free, this object
                // is simply not stored.
                TradPlusInterstitial interstitial = new TradPlusInterstitial(context, unitId);
                interstitial.getInterstitialView().getAdViewController().setConfigResponse(config);

                // ecpm is turned into a string by concatenation, so an ecpm of 1.5 becomes "1.5".
                interstitial.setAdSourceEcpm(config.getWaterfall().get(i).getEcpm() + "");
                interstitial.setWaterfallBean(config.getWaterfall().get(i));
                interstitial.setBiddingPayload(config.getWaterfall().get(i).getPayload());
                interstitial.setRequestId(requestId);
                interstitial.setChannelName(waterfallBean.getName());

                // Returns i when slot i was free (it is now in state 1), or -1 when it was not.
                final int index = claimSlot(i);

                interstitial.setAdPosition(index);
                interstitial.setInterstitialAdListener(createAdListener());
                // index is either i or -1, so these lookups read entry i or fall back to an empty
                // id.
                interstitial.setAdSourcePId(index >= 0 ? config.getWaterfall().get(index).getAdsource_placement_id() : "");

                if (index >= 0) {
                    // For source id "26" the placement id comes from the entry's
                    // adsource_placement_id instead of its config.
                    if (!config.getWaterfall().get(index).getId().equals("26")) {
                        interstitial.setPlacementId(config.getWaterfall().get(index).getConfig().getPlacementId());
                    } else {
                        interstitial.setPlacementId(config.getWaterfall().get(index).getAdsource_placement_id());
                    }
                }

                if (index != -1) {
                    slots[index].setInterstitial(interstitial);
                    slots[index].setSourcePId(index >= 0 ? config.getWaterfall().get(index).getAdsource_placement_id() : "");

                    String price = config.getWaterfall().get(index).getEcpm() + "";
                    // A bidding ad's price is the bid payload price instead of the configured
                    // ecpm.
                    if (slots[index].getInterstitial().getBiddingPayload() != null) {
                        price = slots[index].getInterstitial().getBiddingPayload().getPrice();
                    }

                    LogUtil.ownShow("tradplus set price111111 ");
                    slots[index].setPrice(price);
                    // A newly filled slot starts with bid status "0"; onInterstitialLoaded may
                    // later overwrite it.
                    slots[index].setBidStatus("0");

                    slots[index].setIndex(index);
                    filledSlots++;
                }
            } else {
                // Positions past the cache limit keep their ad and state; only their placement id,
                // price and index are refreshed to match the current waterfall order.
                slots[i].setSourcePId(config.getWaterfall().get(i).getAdsource_placement_id());
                String price = config.getWaterfall().get(i).getEcpm() + "";
                if (config.getWaterfall().get(i).getPayload() != null) {
                    price = config.getWaterfall().get(i).getPayload().getPrice();
                }
                LogUtil.ownShow("tradplus set price2222222 ");
                slots[i].setPrice(price);
                slots[i].setBidStatus("0".equals(slots[i].getBidStatus()) ? "0" : slots[i].getBidStatus());
                slots[i].setIndex(i);
            }

        }
        logSlotStatus();

    }

    // Moves each slot to the position of its placement in the waterfall
    private void sortSlotsByWaterfall(ConfigResponse config) {
        // For each waterfall position i, the slot whose sourcePId matches entry i is swapped into
        // slot i. Example: waterfall [A, B] and slots [B, A]: at i 0 the A slot at j 1 is swapped
        // in, giving [A, B], and at i 1 B matches itself. The index slots[i] requires the
        // waterfall to be no longer than the slot array, and slots whose id matches no entry stay
        // where the swaps leave them.
        if (slots == null) {
            return;
        }
        for (int i = 0; i < config.getWaterfall().size(); i++) {
            String sourcePId = config.getWaterfall().get(i).getAdsource_placement_id();
            for (int j = 0; j < slots.length; j++) {
                CacheSlot slot = slots[j];
                if (slot == null) {

                } else if (TextUtils.equals(slot.getSourcePId(), sourcePId)) {
                    CacheSlot temp = slots[i];
                    slots[j] = temp;
                    slots[i] = slot;
                }
            }
        }

    }

    /**
     * Writes each slot's placement id to the own-show log.
     */
    private void logSlotStatus() {

        String info = "";
        for (int j = 0; j < slots.length; j++) {
            String price = "";
            if (slots[j].getInterstitial() == null) {
                price = slots[j].getPrice();
            } else if (slots[j].getInterstitial().getBiddingPayload() == null) {
                price = slots[j].getPrice();
            } else {
                price = slots[j].getInterstitial().getBiddingPayload().getPrice();
            }
            LogUtil.ownShow("status price id = " + slots[j].sourcePId);
        }

    }

    /**
     * Logs each waterfall entry's effective price (payload price for bid entries, otherwise ecpm)
     * with its name.
     */
    private void logWaterfallPrices(ConfigResponse config) {

        for (int i = 0; i < config.getWaterfall().size(); i++) {
            String price = "";
            if (config.getWaterfall().get(i).getPayload() == null) {
                price = config.getWaterfall().get(i).getEcpm() + "";
            } else {
                price = config.getWaterfall().get(i).getPayload().getPrice();
            }
            LogUtil.ownShow("waterfall price" + price + " id = " + config.getWaterfall().get(i).getName());
        }
    }

    /**
     * The only place a slot moves from state 0 to 1, so a position is claimed at most once until
     * it is released and reset by startLoading.
     */
    private int claimSlot(int position) {
        if (slots[position].getState() == 0) {
            slots[position].setState(1);
            return position;
        } else {
            return -1;
        }
    }

    /**
     * Decides whether loading has settled, using waterfall entry i to judge slot i. A state 1 slot
     * counts only when its ad is in the ready state, so a still-loading ad keeps the result false.
     * A free slot counts only when it is a bidding entry without a payload, which fillSlots never
     * loads.
     */
    private boolean isLoadFinished(ConfigResponse config) {
        int unusedCount = 0;
        int good = 0;
        int bad = 0;

        int isShowing = 0;
        int unBiddingSuccess = 0;
        for (int i = 0; i < slots.length; i++) {
            int t = slots[i].getState();
            if (t == 0) {
                unusedCount++;

                if (TradPlusInterstitialConstants.isHeaderBiddingType(config.getWaterfall().get(i).getNew_sort_type()) && config.getWaterfall().get(i).getPayload() == null) {
                    unBiddingSuccess++;
                }
            } else if (t == 1) {

                if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().mCurrentInterstitialState != null &&
                        slots[i].getInterstitial().isReadyState()) {
                    good++;
                }

            } else if (t == 2) {
                isShowing++;
            } else {
                bad++;
            }
        }


        LogUtil.ownShow("isReadyCount = " + good + " failedCount = " + bad + " showendCount = " + isShowing + " unBiddingSuccessCount = " + unBiddingSuccess);

        // Example: with three slots and cacheCount 2, states [1 with ready ad, -1, 0 for an unbid
        // bidder] give good 1, bad 1 and unBiddingSuccess 1. That is not 2, but the sum 3 equals
        // the slot count and waterfallCount, so loading is finished.
        if (good == cacheCount) {
            return true;
        }

        if (((good + bad + isShowing + unBiddingSuccess) == slots.length) && ((good + bad + isShowing + unBiddingSuccess) == waterfallCount)) {
            return true;
        }

        return false;

    }

    /**
     * Unlike isLoadFinished, this counts every state 1 slot as good whether or not its ad is
     * ready. Success means cacheCount slots are in use, or every slot is accounted for with at
     * least one in use; the example above gives good 1 and a sum of 3, so it succeeds.
     */
    private boolean isLoadSucceeded(ConfigResponse config) {
        int unusedCount = 0;
        int good = 0;
        int bad = 0;

        int isShowing = 0;
        int unBiddingSuccess = 0;
        for (int i = 0; i < slots.length; i++) {
            int t = slots[i].getState();
            if (t == 0) {
                unusedCount++;

                if (TradPlusInterstitialConstants.isHeaderBiddingType(config.getWaterfall().get(i).getNew_sort_type()) && config.getWaterfall().get(i).getPayload() == null) {
                    unBiddingSuccess++;
                }
            } else if (t == 1) {
                good++;
            } else if (t == 2) {
                isShowing++;
            } else {
                bad++;
            }
        }
        LogUtil.ownShow("isReadyCount = " + good + " failedCount = " + bad + " showendCount = " + isShowing + " unBiddingSuccessCount = " + unBiddingSuccess);

        if (good == cacheCount) {
            return true;
        }
        if (((good + bad + isShowing + unBiddingSuccess) == slots.length) && good > 0) {
            return true;
        }
        return false;

    }

    /**
     * Nothing is reported until isLoadFinished holds, and both the listener call and the end event
     * require allLoadedListener to be set. The event code is "1" on success and "11" on failure.
     */
    public void notifyLoadStatus(ConfigResponse config, String requestId) {
        if (isLoadFinished(config)) {
            boolean finalStatus = isLoadSucceeded(config);
            if (allLoadedListener != null) {
                allLoadedListener.onLoadStatus(finalStatus, unitId);

                SendMessageUtil.getInstance().sendAllLoadNetworkAdEnd(context, unitId, finalStatus ? "1" : "11", requestId);
            }
        }
    }


    /**
     * Matches by source placement id and returns the first occupied slot, or null. The argument
     * must not be null.
     */
    public CacheSlot findSlot(TradPlusInterstitial interstitial) {
        for (int j = 0; j < slots.length; j++) {
            if (slots[j].getInterstitial() == null) {
                continue;
            }
            if (TextUtils.equals(slots[j].getInterstitial().getAdSourcePId(), interstitial.getAdSourcePId())) {
                return slots[j];
            }
        }

        return null;
    }

    /**
     * Each ad gets its own wrapper, and every callback reads adListener when it fires, so a
     * listener set later still receives events from ads created earlier.
     */
    private TradPlusInterstitial.InterstitialAdListener createAdListener() {
        return new TradPlusInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoad(TradPlusInterstitial interstitial) {
                LogUtil.ownShow("auction win");
                if (adListener != null) {
                    adListener.onInterstitialLoad(interstitial);
                }
            }

            @Override
            public void onInterstitialLoaded(TradPlusInterstitial interstitial) {

                // Slots whose position is after the loaded ad's stored index take its price as bid
                // status. Example: the ad in index 1 with price "2.0" among four slots sets slots
                // 2 and 3 to "2.0".
                CacheSlot slot = findSlot(interstitial);
                for (int k = 0; k < slots.length; k++) {
                    if (slot != null && slot.getIndex() < k) {
                        slots[k].setBidStatus(slot.price);
                    }
                }

                if (adListener != null) {
                    adListener.onInterstitialLoaded(interstitial);
                }

            }

            @Override
            public void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode) {

                if (adListener != null) {
                    adListener.onInterstitialFailed(interstitial, errorCode);
                }
            }

            @Override
            public void onInterstitialShown(TradPlusInterstitial interstitial) {

                if (adListener != null) {
                    adListener.onInterstitialShown(interstitial);
                }
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial interstitial) {

                if (adListener != null) {
                    adListener.onInterstitialClicked(interstitial);
                }
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial interstitial) {

                // The slot is freed with state 2 before the outer listener runs, so the next
                // startLoading resets it to 0 and can load a new ad there.
                releaseInterstitial(interstitial, 2);

                if (adListener != null) {
                    adListener.onInterstitialDismissed(interstitial);
                }

            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial interstitial, String label, int amount) {

                if (adListener != null) {
                    adListener.onInterstitialRewarded(interstitial, label, amount);
                }

            }

        };
    }


    /**
     * Fills free slots and preloads every unready ad, without loadWaterfall's frequency, network
     * or ready-count checks and without any listener callbacks.
     */
    public void refill(ConfigResponse config, String requestId) {

        if (cacheCount == 0) {
            return;
        }
        fillSlots(context, unitId, config, requestId);

        for (CacheSlot slot : slots) {
            if (slot == null || slot.getInterstitial() == null) {
                continue;
            }
            if (!slot.getInterstitial().isReady()) {
                new InterstitialPreloader().preload(slot.getInterstitial());
            }
        }
    }

    /**
     * Purges timed-out ads, then returns the first ready ad tagged with the scene id and reports
     * the scene. The ad stays in its slot and is freed only when dismissed. If tagging or
     * reporting throws, the exception is printed and the ad is still returned.
     */
    public TradPlusInterstitial takeReadyInterstitial(String adSceneId) {

        if (slots == null){
            return null;
        }
        removeTimeoutInterstitials();

        int index = findReadySlot();
        if (index == -1) {
            return null;
        }
        TradPlusInterstitial interstitial = null;
        try {
            interstitial = slots[index].getInterstitial();
            interstitial.setAdSceneId(adSceneId);
            new InterstitialSceneReporter().report(interstitial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interstitial;

    }

    /**
     * The lowest ready index wins. Ads passed on the way that are neither ready nor loading are
     * released, so a scan also prunes dead entries.
     */
    private int findReadySlot() {

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getInterstitial() == null) {
                continue;
            }
            if (slots[i].getInterstitial().isReady()) {
                return i;
            } else {
                if (!slots[i].getInterstitial().isLoadingState()) {
                    releaseInterstitial(slots[i].getInterstitial(), -1);
                }
            }
        }

        return -1;
    }

    public void removeBidderSources(ConfigResponse config, String requestId) {
        if (biddingUtils != null) {
            biddingUtils.removeBidderWaterfall(context, unitId, config, slots, requestId);
        }
    }

    /**
     * The checks are joined with ||, so once one of them removes something, the later ones are
     * skipped for this call.
     */
    public boolean removeTimeoutInterstitials() {
        return biddingUtils.removeTimeoutInterstitialFromBiddingReady(context, unitId, slots)
                || removeShowTimeoutInterstitials() || removeTimeoutReady();
    }

    /**
     * Releases ads that are not ready, not loading and not showing, marking their slots -1.
     */
    private boolean removeTimeoutReady() {
        boolean removed = false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                continue;
            }
            if (slots[i].getInterstitial() == null) {
                continue;
            }

            if (!slots[i].getInterstitial().isReady()) {
                if (slots[i] != null && slots[i].getInterstitial() != null && !slots[i].getInterstitial().isLoadingState()) {
                    if (!slots[i].getInterstitial().isShowing()) {
                        releaseInterstitial(slots[i].getInterstitial(), -1);
                        removed = true;
                    }

                }
            }
        }
        Log.i("timeout", "removeTimeoutInterstitialByReady: " + removed);
        return removed;
    }

    /**
     * Same scan as findReadySlot after a timeout purge, but returns the ad itself without scene
     * tagging; null when no ad is ready.
     */
    public TradPlusInterstitial getReadyInterstitial() {
        DeviceUtils.isMainThread();

        if (slots == null) {
            return null;
        }
        removeTimeoutInterstitials();
        TradPlusInterstitial interstitial = null;

        try {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null || slots[i].getInterstitial() == null) {
                    continue;
                }
                if (slots[i].getInterstitial().isReady()) {
                    return slots[i].getInterstitial();
                } else {
                    if (slots[i] != null && slots[i].getInterstitial() != null && !slots[i].getInterstitial().isLoadingState()) {
                        releaseInterstitial(slots[i].getInterstitial(), -1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return interstitial;
    }

    /**
     * True when the number of ready cached ads equals cacheCount; with cacheCount 0 and no ads
     * this is also true.
     */
    public boolean isAllReady() {
        int readyCount = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getInterstitial() == null) {
                continue;
            }
            if (slots[i].getInterstitial().isReady()) {
                readyCount++;
            }
        }
        LogUtil.ownShow("all ready  readyCount = " + readyCount + " mCountCache = " + cacheCount);
        return readyCount == cacheCount;
    }

    /**
     * Unlike the other getters, this runs no timeout purge first, though it still releases ads
     * that are neither ready nor loading.
     */
    public TradPlusInterstitial getAnyReadyInterstitial() {
        if (slots == null || slots.length <= 0) {
            return null;
        }
        for (CacheSlot slot : slots) {
            if (slot != null && slot.getInterstitial() != null && slot.getInterstitial().isReady()) {
                return slot.getInterstitial();
            } else {
                if (slot != null && slot.getInterstitial() != null && !slot.getInterstitial().isLoadingState()) {
                    releaseInterstitial(slot.getInterstitial(), -1);
                }
            }
        }
        return null;
    }


    /**
     * After a delay of 5000 ms, reports a dismissal to adListener for each ad still showing. It
     * calls the outer listener directly, not the wrapper, so those slots are not released and stay
     * in state 1.
     */
    public void dismissShownOnResume() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slots != null) {
                    try {
                        for (int i = 0; i < slots.length; i++) {
                            if (slots[i] == null || slots[i].getInterstitial() == null) {
                                continue;
                            }
                            if (slots[i].getInterstitial().isShowing()) {
                                LogUtil.ownShow("onResume dismiss");
                                if (adListener != null) {
                                    adListener.onInterstitialDismissed(slots[i].getInterstitial());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 5000l);

    }

    /**
     * Same as dismissShownOnResume but runs at once; the slots are not released here either.
     */
    public void dismissOnDestroy() {
        if (slots != null) {
            try {
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] == null || slots[i].getInterstitial() == null) {
                        continue;
                    }
                    if (slots[i].getInterstitial().isShowing()) {
                        LogUtil.ownShow("ondestroy dismiss");
                        if (adListener != null) {
                            adListener.onInterstitialDismissed(slots[i].getInterstitial());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one block per waterfall entry with ecpm, a Y/N readiness flag, name and placement id,
     * then the screen orientation and, when the ad still has its config, the ad source's
     * direction. Reading slots[i] for each entry assumes the slot array is at least as long as the
     * waterfall; a null config returns a fixed message.
     */
    public String buildDebugInfo(ConfigResponse config) {
        String info = "";
        if (config != null) {
            for (int i = 0; i < config.getWaterfall().size(); i++) {
                info = info + "----------------------" + "\n";
                info = info + "ecpm = " + config.getWaterfall().get(i).getEcpm() + "";
                final String placementId = config.getWaterfall().get(i).getConfig().getPlacementId();
                final String name = config.getWaterfall().get(i).getName();
                if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().getInterstitialView() != null &&
                        slots[i].getInterstitial().getInterstitialView().getAdViewController() != null) {
                    info = info + (slots[i].getInterstitial().isReady() ? "Y" : "N") + " -- customName: " + name
                            + " - placementId: " + placementId + "\n";
                } else {
                    info = info + "N" + " -- customName: " + name
                            + " - placementId: " + placementId + "\n";
                }


                if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().getInterstitialView() != null &&
                        slots[i].getInterstitial().getInterstitialView().getAdViewController().getConfigResponse() != null) {
                    info += ("检测屏幕" + (DeviceUtils.isScreenLandscapeOrientation(context) ? "横屏" : "竖屏")
                            + "screenOrientation = " + DeviceUtils.getScreenOrientationToString(context)
                            + " direction = " + DeviceUtils.getScreenOrientationToString(slots[i].getInterstitial().getInterstitialView().getAdViewController().getAdSourceConfig(
                            slots[i].getInterstitial().getInterstitialView().getAdViewController().getConfigResponse()).getDirection())
                            + "\n");
                } else {
                    info += ("检测屏幕" + (DeviceUtils.isScreenLandscapeOrientation(context) ? "横屏" : "竖屏")
                            + "screenOrientation = " + DeviceUtils.getScreenOrientationToString(context) + " direction = 未知,失败已销毁\n");
                }


            }
        } else {
            info = "config获取失败";
        }
        return info;

    }

    /**
     * Inner class, so each slot belongs to one cache instance; a new slot starts in state 0 with
     * all references null.
     */
    public class CacheSlot {
        // 0 free, 1 in use, 2 shown and dismissed, -1 failed or removed
        private int state;
        /**
         * Null while the slot is free; releaseInterstitial clears it.
         */
        private TradPlusInterstitial interstitial;
        /**
         * Kept after release, so sortSlotsByWaterfall can still place a freed slot at its
         * waterfall position.
         */
        private String sourcePId;
        /**
         * Effective price as a string: the bid payload price for bidding ads, otherwise the ecpm.
         */
        private String price;
        /**
         * "0" after a fill, the price of an earlier loaded slot after onInterstitialLoaded, null
         * after release.
         */
        private String bidStatus;

        /**
         * Waterfall position at the last fill, reset to 0 on release; onInterstitialLoaded
         * compares it with array positions.
         */
        private int index;

        public TradPlusInterstitial getInterstitial() {
            return interstitial;
        }

        public void setInterstitial(TradPlusInterstitial interstitial) {
            this.interstitial = interstitial;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getSourcePId() {
            return sourcePId;
        }

        public void setSourcePId(String pId) {
            this.sourcePId = pId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setBidStatus(String bidStatus) {
            this.bidStatus = bidStatus;
        }

        public String getBidStatus() {
            return bidStatus;
        }
    }

    public void setDataUpdateListener(OnDataUpdateListener listener) {
        this.dataUpdateListener = listener;
    }

    /**
     * Must be set before requestLoad, since the load path calls it without a null check.
     */
    public void setLoadActionListener(InterstitialPreloader.LoadActionListener listener) {
        this.loadActionListener = listener;
    }


    /**
     * Receives every event that the wrappers from createAdListener forward, plus the loaded and
     * failed results of loadWaterfall.
     */
    public void setInterstitialAdListener(TradPlusInterstitial.InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Without this listener, notifyLoadStatus neither reports nor sends the all-loaded end event.
     */
    public void setAllLoadedListener(OnAllInterstatitialLoadedStatusListener listener) {
        this.allLoadedListener = listener;
    }

}
