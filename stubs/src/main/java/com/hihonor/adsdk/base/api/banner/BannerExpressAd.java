/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: a banner, shown by its view.
 */
package com.hihonor.adsdk.base.api.banner;

import android.view.View;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;

public class BannerExpressAd extends BaseExpressAd {

    private int intervalTime;
    private DislikeItemClickListener dislikeClickListener;

    public BannerExpressAd(AdSlot adSlot) {
        super(adSlot);
    }

    public View getExpressAdView() {
        return expressView(false);
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setDislikeClickListener(DislikeItemClickListener listener) {
        this.dislikeClickListener = listener;
    }
}
