/*
 * Logs, through LogUtil.ownShow, which channel and ad source an interstitial's current ad scene
 * takes.
 */
package com.tradplus.ads.mobileads.interstitial.show;

import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.TradPlusInterstitial;

/** Tells which ad an ad scene takes. */
public class InterstitialSceneReporter {

    public void report(TradPlusInterstitial interstitial) {
        // The three values are read at call time and joined with spaces.
        LogUtil.ownShow("scene " + interstitial.getAdSceneId() + " takes " + interstitial.getChannelName()
                + " " + interstitial.getAdSourcePId());
    }
}
