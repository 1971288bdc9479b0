/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.StandIn;

/** What the stand-in ads share: the empty-placement error, the price and the ad view. */
final class OppoAds {
    static final int NO_PLACEMENT = 40001;
    static final String NO_PLACEMENT_MSG = "placement id is empty";

    private OppoAds() {
    }

    /** The eCPM of a placement, from the stand-in price. */
    static int ecpm(String posId) {
        return (int) Math.round(StandIn.price(posId));
    }

    /** A view showing the ad for a placement: a tap runs onClick, its first showing runs onShow. */
    static View adView(Context context, String posId, Runnable onShow, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Oppo ad " + posId);
        view.setOnClickListener(v -> onClick.run());
        whenShown(view, onShow);
        return view;
    }

    /** Runs onShow on the main looper once the view is on screen (attached to a window). */
    static void whenShown(View view, Runnable onShow) {
        if (view.isAttachedToWindow()) {
            StandIn.post(onShow);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                StandIn.post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
