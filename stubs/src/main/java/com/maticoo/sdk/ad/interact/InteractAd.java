/*
 * Stand-in for the Maticoo SDK (outside code that can't be had here): an interactive ad. A load
 * hands its entrance view to the listener on the main looper; the entrance fires showed when it is
 * attached to a window, and a tap on it fires click, opens the full screen and closes it.
 */
package com.maticoo.sdk.ad.interact;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.utils.error.Error;

import standin.StandIn;

public class InteractAd {

    private final Context context;
    private final String placementId;
    private InteractAdListener listener;

    public InteractAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InteractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandIn.isEmpty(placementId)) {
                listener.onInteractAdFailed(placementId, new Error(Error.INVALID_PLACEMENT, "placementId is empty"));
                return;
            }
            listener.onInteractAdReady(placementId, createEntrance());
        });
    }

    private View createEntrance() {
        FrameLayout entrance = new FrameLayout(context);
        entrance.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInteractAdEntranceClick(placementId);
                listener.onInteractAdFullScreenOpened(placementId);
                listener.onInteractAdFullScreenClose(placementId);
            }
        });
        entrance.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onInteractAdEntranceShowed(placementId);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return entrance;
    }

    public void destroy() {
    }
}
