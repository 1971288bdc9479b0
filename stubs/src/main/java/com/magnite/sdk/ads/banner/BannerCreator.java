/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: makes the view of a loaded banner: it receives its ad once made, makes an impression when it goes on screen and a click when tapped.
 */
package com.magnite.sdk.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.StandIn;

public class BannerCreator {

    private final String placement;
    private final BannerFormat format;
    private final int width;
    private final int height;

    BannerCreator(String placement, BannerFormat format, int width, int height) {
        this.placement = placement;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public View create(Context context, final BannerListener listener) {
        final TextView view = new TextView(context);
        view.setText(format + " " + width + "x" + height + " " + placement);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(view);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onImpression(view);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAd(view);
            }
        });
        return view;
    }
}
