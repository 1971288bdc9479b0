/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the banner, a view that fills itself with a creative of its size; it reports a display
 * once loaded and on screen, and a tap on it is a click.
 */
package com.beesads.sdk.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beesads.sdk.listener.BeesBannerAdListener;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.manager.banner.BannerSize;

import standin.StandIn;

public class BeesBannerAd extends FrameLayout {

    private BeesBannerAdListener listener;
    private BannerSize adSize = BannerSize.BANNER;
    private String adUnitId;
    private boolean loaded;
    private boolean displayed;
    private boolean destroyed;

    public BeesBannerAd(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (loaded && listener != null) {
                listener.onAdClicked();
            }
        });
    }

    public void setListener(BeesBannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (StandIn.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(new AdsError(204, "adUnitId is empty"));
                return;
            }
            // No ad is fetched: the creative is a local TextView sized from adSize in dp times
            // density, so 320 by 50 at density 2 gives 640 by 100 pixels, where the real SDK shows
            // a served creative.
            float density = getResources().getDisplayMetrics().density;
            TextView creative = new TextView(getContext());
            creative.setText("Bees ad " + adUnitId);
            removeAllViews();
            addView(creative, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
            loaded = true;
            listener.onAdLoaded();
            if (isAttachedToWindow()) {
                display();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        if (loaded && !displayed && !destroyed && listener != null) {
            displayed = true;
            listener.onAdDisplayed();
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
