/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

import android.app.Activity;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.request.TanxError;

/** A splash ad, shown by putting its view on screen. */
public interface ITanxSplashExpressAd extends ITanxAd {
    interface OnSplashAdListener {
        void onAdRender(ITanxSplashExpressAd ad);

        void onAdClicked();

        void onAdShake();

        void onAdShow();

        void onAdClosed();

        void onAdFinish();

        void onShowError(TanxError error);
    }

    View getAdView();

    View getAdView(Activity activity);

    void setOnSplashAdListener(OnSplashAdListener listener);
}
