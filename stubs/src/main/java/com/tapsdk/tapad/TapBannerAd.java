/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here: a banner whose view
 * counts an impression once it is on screen; a tap on it is a click on its download button.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TapBannerAd extends BiddingAd {

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();

        void onDownloadClick();

        void onAdValidShow();
    }

    private final TextView bannerView;
    private BannerInteractionListener listener;

    TapBannerAd(Context context, AdRequest request) {
        super(request);
        bannerView = new TextView(context);
        bannerView.setText("TapTap banner " + request.spaceId);
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onAdShow();
                    listener.onAdValidShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClick();
                    listener.onDownloadClick();
                }
            }
        });
    }

    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void dispose() {
        listener = null;
    }
}
