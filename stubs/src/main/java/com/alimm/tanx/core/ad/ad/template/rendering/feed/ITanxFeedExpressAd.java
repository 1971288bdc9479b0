/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.ad.template.rendering.feed;

import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;

/** A native (feed) ad that the SDK renders. */
public interface ITanxFeedExpressAd extends ITanxAd {
    interface OnFeedAdListener {
        void onAdClose(ITanxAd ad);

        void onClick(ITanxAd ad);

        void onAdShow(ITanxAd ad);

        void onError(String msg);
    }

    View getAdView();

    void setOnFeedAdListener(OnFeedAdListener listener);
}
