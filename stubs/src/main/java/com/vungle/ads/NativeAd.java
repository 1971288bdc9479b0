/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here: a native ad
 * that the app draws from its assets; once its views are registered it counts an impression, and
 * a tap on them is a click.
 */
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.StandIn;

public class NativeAd extends BaseAd {

    private int adOptionsPosition;
    private List<View> clickViews;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdOptionsPosition(int adOptionsPosition) {
        this.adOptionsPosition = adOptionsPosition;
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    public String getAdTitle() {
        return "Vungle native " + placementId;
    }

    public String getAdBodyText() {
        return "An ad for placement " + placementId;
    }

    public String getAdCallToActionText() {
        return "Install";
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews) {
        this.clickViews = clickViews;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (adListener != null) {
                        adListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdImpression(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(null);
            }
            clickViews = null;
        }
    }
}
