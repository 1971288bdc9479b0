/*
 * Stand-in for the Moloco SDK (outside code that can't be had here): a banner view. A load
 * answers on the main looper; the view fires show success when it is attached to a window, hidden
 * when it is detached, and click when it is tapped.
 */
package com.moloco.sdk.publisher;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

public class Banner extends FrameLayout implements AdLoad {

    private final MolocoAd ad;
    private BannerAdShowListener showListener;
    private boolean loaded;

    Banner(Context context, String adUnitId) {
        super(context);
        ad = new MolocoAd(adUnitId);
        setOnClickListener(v -> {
            if (showListener != null) {
                showListener.onAdClicked(ad);
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (showListener == null) {
                    return;
                }
                if (loaded) {
                    showListener.onAdShowSuccess(ad);
                } else {
                    showListener.onAdShowFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_SHOW_FAILED, "banner is not loaded"));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (showListener != null && loaded) {
                    showListener.onAdHidden(ad);
                }
            }
        });
    }

    public void setAdShowListener(BannerAdShowListener listener) {
        showListener = listener;
    }

    @Override
    public void load(String bidResponse, final Listener listener) {
        StandIn.post(() -> {
            loaded = true;
            listener.onAdLoadSuccess(ad);
        });
    }

    public void destroy() {
        showListener = null;
        loaded = false;
    }
}
