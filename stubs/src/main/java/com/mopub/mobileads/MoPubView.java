/*
 * Stand-in for the MoPub SDK (outside code that can't be had here): a banner view. A load
 * answers through the banner listener on the main looper; a tap on the view fires clicked.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class MoPubView extends FrameLayout {

    private String adUnitId;
    private MoPubAdSize adSize = MoPubAdSize.HEIGHT_50;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClicked(this);
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The body is empty, so this stub never refreshes the banner whatever is passed, unlike the
     * real MoPubView, which turns its timed refresh on or off here.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MoPubAdSize size) {
        adSize = size;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandIn.isEmpty(adUnitId)) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public enum MoPubAdSize {
        HEIGHT_50(50), HEIGHT_90(90), HEIGHT_250(250);

        final int height;

        MoPubAdSize(int height) {
            this.height = height;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
