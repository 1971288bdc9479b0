/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The container a native ad is bound to: its views report taps, and binding the ad shows it. */
public class AlxNativeAdView extends FrameLayout {

    private final List<View> mViews = new ArrayList<>();

    public AlxNativeAdView(Context context) {
        super(context);
        mViews.add(this);
    }

    public void setMediaView(AlxMediaView view) {
        mViews.add(view);
    }

    public void setImageView(View view) {
        mViews.add(view);
    }

    public void setIconView(View view) {
        mViews.add(view);
    }

    public void setTitleView(View view) {
        mViews.add(view);
    }

    public void setDescriptionView(View view) {
        mViews.add(view);
    }

    public void setCallToActionView(View view) {
        mViews.add(view);
    }

    public void addView(String key, View view) {
        mViews.add(view);
    }

    /**
     * Binding posts onAdImpression at once, whatever is on screen, and every registered view, the
     * container included, reports a tap as a click; the real SDK counts impressions from what is
     * shown.
     */
    public void setNativeAd(final AlxNativeAd nativeAd) {
        for (View view : mViews) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd.getNativeEventListener() != null) {
                        nativeAd.getNativeEventListener().onAdClicked();
                    }
                }
            });
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (nativeAd.getNativeEventListener() != null) {
                    nativeAd.getNativeEventListener().onAdImpression();
                }
            }
        });
    }
}
