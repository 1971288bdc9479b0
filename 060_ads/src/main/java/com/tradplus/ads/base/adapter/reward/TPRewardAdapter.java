package com.tradplus.ads.base.adapter.reward;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** A rewarded-video adapter: loaded, then shown; it reports the reward through onReward. */
public abstract class TPRewardAdapter extends TPBaseAdapter {

    public abstract boolean isReady();

    public abstract void showAd();
}
