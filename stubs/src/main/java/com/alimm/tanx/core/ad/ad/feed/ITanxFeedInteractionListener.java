/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.view.TanxAdView;

public interface ITanxFeedInteractionListener {
    void onAdDislike();

    void onAdClose();

    void onAdClicked(TanxAdView view, ITanxFeedAd ad);

    void onAdShow(ITanxFeedAd ad);
}
