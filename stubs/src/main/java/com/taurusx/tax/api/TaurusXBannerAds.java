/*
 * Stand-in for the TaurusX SDK (com.taurusx.tax), which can't be had here: a banner whose view, of
 * the size asked for, counts an impression once it is on screen and takes taps as clicks.
 */
package com.taurusx.tax.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taurusx.tax.core.AdSize;

public class TaurusXBannerAds extends AdUnit {

    private final Activity activity;
    private OnTaurusXBannerListener listener;
    private String channel;
    private boolean autoRefresh = true;
    private AdSize adSize = AdSize.Banner_320_50;
    private TextView adView;

    public TaurusXBannerAds(Activity activity) {
        this.activity = activity;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setListener(OnTaurusXBannerListener listener) {
        this.listener = listener;
    }

    public void loadBanner() {
        request(null);
    }

    public void loadBannerFromBid(String bidPayload) {
        request(bidPayload);
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        ready = false;
        listener = null;
        adView = null;
    }

    @Override
    void onLoaded() {
        float density = activity.getResources().getDisplayMetrics().density;
        // The ad view is a plain text label sized from the dp size times the screen density,
        // whereas the SDK renders a served ad; channel and autoRefresh are stored but never used
        // here.
        adView = new TextView(activity);
        adView.setText("TaurusX banner " + adUnitId);
        adView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.getWidth() * density),
                Math.round(adSize.getHeight() * density)));
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    void onFailedToLoad(TaurusXAdError error) {
        if (listener != null) {
            listener.onAdFailedToLoad(error);
        }
    }
}
