/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here: a splash shown over
 * the Activity's content; it counts an impression, takes taps as clicks and closes itself when its
 * time is over.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.StandIn;

public class TapSplashAd extends BiddingAd {

    static final long DISPLAY_MILLIS = 5000;

    public interface AdInteractionListener {
        void onAdSkip();

        void onAdTimeOver();

        void onAdClick();

        void onAdShow();

        void onAdValidShow();
    }

    private AdInteractionListener listener;
    private View splashView;

    TapSplashAd(AdRequest request) {
        super(request);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("TapTap splash " + request.spaceId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        splashView = view;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onAdValidShow();
                }
            }
        });
        // Nothing in this stub calls onAdSkip, so the splash closes only after the fixed delay.
        // The TapTap SDK's splash can be skipped by the user.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyView();
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        }, DISPLAY_MILLIS);
    }

    public void destroyView() {
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
    }

    public void dispose() {
        listener = null;
    }
}
