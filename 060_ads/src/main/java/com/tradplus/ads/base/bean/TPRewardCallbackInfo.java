/*
 * Holds the fields of a server-side reward callback, taken once at construction and never changed.
 * The network, asid and reward fields are null when the adapter, its waterfall bean or the
 * TPAdInfo is missing.
 */
package com.tradplus.ads.base.bean;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.mobileads.TradPlus;

import java.util.UUID;

/**
 * The query of a server-side reward callback: the ad unit, the network and its placement that
 * rewarded, the user, the reward, and a transaction id that tells callbacks apart.
 */
public class TPRewardCallbackInfo {

    private final String pid;
    private final String network;
    private final String asid;
    private final String uid;
    private final String ecpm;
    private final String rewardName;
    private final String rewardNumber;
    /**
     * A fresh random id for each instance, so two objects built for the same reward still differ.
     */
    private final String transId = UUID.randomUUID().toString();

    public TPRewardCallbackInfo(String placementId, TPBaseAdapter adapter, TPAdInfo tpAdInfo) {
        pid = placementId;
        network = adapter == null ? null : adapter.getNetworkName();
        // Needs both the adapter and its waterfall bean; if either is null, asid is null.
        asid = adapter == null || adapter.getWaterfallBean() == null ? null : adapter.getWaterfallBean().getAdsource_placement_id();
        // Read once here, so a later change to the user id does not reach this object.
        uid = TradPlus.getUserId();
        ecpm = tpAdInfo == null ? null : tpAdInfo.ecpm;
        rewardName = tpAdInfo == null ? null : tpAdInfo.rewardName;
        // The int reward count becomes text, so a TPAdInfo whose count was never set gives "0",
        // not null.
        rewardNumber = tpAdInfo == null ? null : String.valueOf(tpAdInfo.rewardNumber);
    }

    public String getPid() {
        return pid;
    }

    public String getNetwork() {
        return network;
    }

    public String getAsid() {
        return asid;
    }

    public String getUid() {
        return uid;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardNumber() {
        return rewardNumber;
    }

    public String getTransId() {
        return transId;
    }
}
