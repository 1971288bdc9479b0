/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the answer to a picture-text (native) load.
 */
package com.hihonor.adsdk.base.api.feed;

import java.util.List;

public interface PictureTextAdLoadListener {
    void onAdLoaded(List<PictureTextExpressAd> ads);

    void onFailed(String code, String errorMsg);
}
