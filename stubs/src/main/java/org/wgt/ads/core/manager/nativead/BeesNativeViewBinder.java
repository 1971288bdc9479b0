/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * app's binding of its native layout: it names the views, and the SDK fills them and makes
 * them clickable.
 */
package org.wgt.ads.core.manager.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BeesNativeViewBinder {

    private final ViewGroup adView;
    private ImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    private View callToActionView;

    public BeesNativeViewBinder(ViewGroup adView) {
        this.adView = adView;
    }

    /** Names the views of the layout through the setters below. */
    public abstract void renderAdView(ViewGroup adView);

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setBodyView(TextView bodyView) {
        this.bodyView = bodyView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /** Fills the named views with the ad's assets; a tap on the layout or any of them is a click. */
    public void bind(BeesNativeAd ad, View.OnClickListener onClick) {
        renderAdView(adView);
        if (iconView != null) {
            iconView.setImageDrawable(ad.getIconImage().getDrawable());
        }
        if (titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (bodyView != null) {
            bodyView.setText(ad.getBody());
        }
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(ad.getCallToAction());
        }
        for (View view : new View[]{adView, iconView, titleView, bodyView, callToActionView}) {
            if (view != null) {
                view.setOnClickListener(onClick);
            }
        }
    }
}
