/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: one native ad: its assets, and the views that show it (shown once registered, a click when one is tapped).
 */
package com.magnite.sdk.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import standin.StandIn;

public class NativeAdDetails implements NativeAdInterface {

    private final String placement;
    private final int index;

    NativeAdDetails(String placement, int index) {
        this.placement = placement;
        this.index = index;
    }

    public String getTitle() {
        return "Magnite ad " + index + " for " + placement;
    }

    public String getDescription() {
        return "Placement " + placement + ", ad " + index;
    }

    public String getCallToAction() {
        return "Open";
    }

    /**
     * Both image URLs are null in this stub, so any code that loads the ad's images gets nothing
     * to load.
     */
    public String getSecondaryImageUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public float getRating() {
        return 5f - index / 2f;
    }

    public void registerViewForInteraction(ViewGroup container, ArrayList<View> clickViews,
                                           final NativeAdDisplayListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adClicked(NativeAdDetails.this);
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(click);
            }
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(NativeAdDetails.this);
            }
        });
    }
}
