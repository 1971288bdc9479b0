/*
 * Stand-in for the Maticoo SDK (outside code that can't be had here): a banner. A load hands its
 * view to the listener on the main looper; the view fires show when it is attached to a window and
 * click when it is tapped; where the ad may be closed, its close button fires closed.
 */
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;

import standin.StandIn;

public class BannerAd {

    private final Context context;
    private final BannerAdOptions options;
    private BannerAdListener listener;

    public BannerAd(Context context, BannerAdOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String payload) {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            MaticooIds ids = new MaticooIds(options.placementId);
            if (StandIn.isEmpty(options.placementId)) {
                listener.onBannerAdFailed(ids, new ComponentError(ComponentError.INVALID_PLACEMENT, "placementId is empty"));
                return;
            }
            listener.onBannerAdReady(ids, createView(ids));
        });
    }

    private View createView(final MaticooIds ids) {
        FrameLayout view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerAdClicked(ids);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onBannerAdShow(ids);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (options.canCloseAd) {
            View close = new View(context);
            close.setTag("close");
            close.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerAdClosed(ids);
                }
            });
            view.addView(close, new FrameLayout.LayoutParams(40, 40));
        }
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
