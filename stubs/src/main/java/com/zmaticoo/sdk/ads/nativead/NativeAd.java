/*
 * Stand-in for the Maticoo SDK (outside code that can't be had here): a loaded native ad, its
 * assets made from the placement. Binding its views fires displayed on the main looper, and a tap
 * on a bound click view fires clicked.
 */
package com.zmaticoo.sdk.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.zmaticoo.sdk.base.common.MaticooIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

public class NativeAd {

    private final MaticooIds ids;
    private final String placementId;
    private NativeAdListener listener;

    NativeAd(MaticooIds ids, String placementId, NativeAdListener listener) {
        this.ids = ids;
        this.placementId = placementId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Maticoo ad " + placementId;
    }

    public String getBody() {
        return "An ad served for placement " + placementId;
    }

    public String getCallToAction() {
        return "Learn more";
    }

    public String getAdvertiser() {
        return "zMaticoo";
    }

    public AdImage getIcon() {
        return new AdImage(new ColorDrawable(Color.BLUE));
    }

    public List<AdImage> getImages() {
        return Collections.singletonList(new AdImage(new ColorDrawable(Color.GRAY)));
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public void bindViews(ViewGroup container, MediaView mediaView, ArrayList<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(ids);
                    }
                });
            }
        }
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ids);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
