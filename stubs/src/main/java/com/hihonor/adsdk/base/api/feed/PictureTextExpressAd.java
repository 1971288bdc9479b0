/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: a picture-text (native) ad: its assets, built from the slot, and its view when the SDK renders it.
 */
package com.hihonor.adsdk.base.api.feed;

import android.view.View;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.AdVideo;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;

import java.util.Collections;
import java.util.List;

public class PictureTextExpressAd extends BaseExpressAd {

    private DislikeItemClickListener dislikeClickListener;

    public PictureTextExpressAd(AdSlot adSlot) {
        super(adSlot);
    }

    /** The rendered view, when the slot asked for the SDK's rendering (render type 0). */
    public View getExpressAdView() {
        return adSlot.getRenderType() == 0 ? expressView(false) : null;
    }

    public void setDislikeClickListener(DislikeItemClickListener listener) {
        this.dislikeClickListener = listener;
    }

    /** 1: the ad opens a page (0 would be an app download). */
    public int getPromotionPurpose() {
        return 1;
    }

    public List<String> getImages() {
        return Collections.emptyList();
    }

    public boolean hasVideo() {
        return false;
    }

    public AdVideo getAdVideo() {
        return null;
    }

    public String getBrand() {
        return "Honor";
    }

    public String getTitle() {
        return "Honor ad for slot " + adSlot.getSlotId();
    }

    public String getLogo() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getDeveloperName() {
        return null;
    }

    public String getPrivacyAgreementUrl() {
        return null;
    }

    public String getPermissionsUrl() {
        return null;
    }

    /** Called by the root view that shows this ad: its impression, or a tap on one of its views. */
    public void onShown() {
        impression(false);
    }

    public void onClicked() {
        click();
    }
}
