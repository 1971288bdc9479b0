package com.tradplus.ads.base.bean;

/** What the app learns of a shown ad: its price and, for a rewarded ad, the reward. */
public class TPAdInfo {

    public String ecpm;
    public String rewardName;
    public int rewardNumber;
}
