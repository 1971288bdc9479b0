/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.ad.template.rendering.table.screen;

import android.app.Activity;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;

/** An interstitial (table screen) ad. */
public interface ITanxTableScreenExpressAd extends ITanxAd {
    interface OnTableScreenAdListener {
        void onError(TanxError error);

        void onAdClose();

        void onAdShake();

        void onAdClicked(TanxAdView view, ITanxAd ad);

        void onAdShow(ITanxAd ad);
    }

    void setOnTableScreenAdListener(OnTableScreenAdListener listener);

    void showAd(Activity activity);
}
