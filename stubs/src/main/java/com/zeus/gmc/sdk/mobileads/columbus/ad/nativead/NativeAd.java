/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import android.content.Context;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;

import java.util.List;

import standin.StandIn;

/**
 * A native ad whose assets are made from its placement id; registering its views shows it, and a
 * tap on them clicks it.
 */
public class NativeAd {

    private final String mPlacementId;
    private AdListener mListener;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdEventListener(AdListener listener) {
        mListener = listener;
    }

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
                    mListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /**
     * This stub's title, body, call to action and image URLs are fixed text built from the
     * placement id, not assets of a loaded ad as in the real SDK.
     */
    public String getAdTitle() {
        return "Title of " + mPlacementId;
    }

    public String getAdBody() {
        return "Description of " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdIconUrl() {
        return "https://cdn.columbus.example/" + mPlacementId + "/icon.png";
    }

    public String getAdCoverImageUrl() {
        return "https://cdn.columbus.example/" + mPlacementId + "/image.png";
    }

    public void registerViewForInteraction(List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAdClicked(NativeAd.this);
                        }
                    }
                });
            }
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
