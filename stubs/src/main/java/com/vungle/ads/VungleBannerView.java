/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here: a banner view of
 * the size asked for; once loaded and on screen it counts an impression, and a tap on it is a
 * click.
 */
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VungleBannerView extends FrameLayout {

    private final VungleAdSize adSize;
    private final BaseAd ad;
    private boolean impressed;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        this.adSize = adSize;
        ad = new BaseAd(placementId) {
            @Override
            void onLoaded() {
                // This stub fills the banner with text naming the placement, where the real SDK
                // renders the ad's creative.
                TextView content = new TextView(getContext());
                content.setText("Vungle banner " + placementId);
                addView(content);
            }
        };
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (ad.adListener != null && ad.playable) {
                    ad.adListener.onAdClicked(ad);
                }
            }
        });
    }

    public void setAdListener(BannerAdListener listener) {
        ad.adListener = listener;
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        removeAllViews();
        ad.playable = false;
        if (ad.adListener != null) {
            ad.adListener.onAdEnd(ad);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && ad.playable && ad.adListener != null) {
            impressed = true;
            ad.adListener.onAdImpression(ad);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(adSize.width * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(adSize.height * density), MeasureSpec.EXACTLY));
    }
}
