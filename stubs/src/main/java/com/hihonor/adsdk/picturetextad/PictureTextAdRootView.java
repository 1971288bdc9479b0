/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the root of an app-rendered picture-text ad: once its views are registered the ad is shown, and a tap on one of them is a click.
 */
package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;

import java.util.List;

import standin.StandIn;

public class PictureTextAdRootView extends FrameLayout {

    private PictureTextExpressAd ad;

    public PictureTextAdRootView(Context context) {
        super(context);
    }

    public void setAd(PictureTextExpressAd ad) {
        this.ad = ad;
    }

    public void registerViewForInteraction(List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                registerStartButtonClickListener(view, null);
            }
        }
        final PictureTextExpressAd shown = ad;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (shown != null) {
                    shown.onShown();
                }
            }
        });
    }

    public void registerStartButtonClickListener(View button, final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null) {
                    ad.onClicked();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
