/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

import android.content.Context;
import android.widget.FrameLayout;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

import standin.StandIn;

/** A banner view: it loads for its placement, shows when attached to a window and reports taps. */
public class BannerAdView extends FrameLayout {

    private String mPlacementId;
    private AdSize mAdSize = new AdSize(320, 50);
    private BannerAdListener mListener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setPlaceId(String placementId) {
        mPlacementId = placementId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setWebViewAllowed(boolean allowed) {
    }

    public void setAdEventListener(BannerAdListener listener) {
        mListener = listener;
    }

    /**
     * This stub ignores the bid payload and loads just as loadAd does, while the real SDK loads
     * the ad that the bid won.
     */
    public void loadAdWithBid(String bidPayload) {
        loadAd();
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (StandIn.isEmpty(mPlacementId)) {
                    mListener.onAdError(new AdError(1, "placement id is empty"));
                } else {
                    mListener.onAdLoaded(mAdSize.mWidth, mAdSize.mHeight);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onLoggingImpression();
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mListener != null) {
            mListener.onAdClicked();
        }
        return true;
    }
}
