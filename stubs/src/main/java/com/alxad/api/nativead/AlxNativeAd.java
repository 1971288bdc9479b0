/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api.nativead;

import android.graphics.Bitmap;

import com.alxad.api.AlxImage;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** A native ad whose assets are made from its placement id. */
public class AlxNativeAd {

    private final String mPlacementId;
    private AlxNativeEventListener mListener;

    AlxNativeAd(String placementId) {
        mPlacementId = placementId;
    }

    public double getPrice() {
        return StandIn.price(mPlacementId);
    }

    public String getCallToAction() {
        return "Open";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getDescription() {
        return "Description of " + mPlacementId;
    }

    public String getTitle() {
        return "Title of " + mPlacementId;
    }

    public String getAdSource() {
        return "Algorix";
    }

    public AlxImage getIcon() {
        return new AlxImage(imageUrl("icon"));
    }

    public List<AlxImage> getImages() {
        return Collections.singletonList(new AlxImage(imageUrl("image")));
    }

    /** An image ad: no media content. */
    public AlxMediaContent getMediaContent() {
        return null;
    }

    public void setNativeEventListener(AlxNativeEventListener listener) {
        mListener = listener;
    }

    AlxNativeEventListener getNativeEventListener() {
        return mListener;
    }

    public void reportBiddingUrl() {
    }

    public void reportChargingUrl() {
    }

    public void destroy() {
        mListener = null;
    }

    private String imageUrl(String name) {
        return "https://cdn.algorix.example/" + mPlacementId + "/" + name + ".png";
    }
}
