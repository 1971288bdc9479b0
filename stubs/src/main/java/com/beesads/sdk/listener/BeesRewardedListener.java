/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here: the
 * rewarded ad listener.
 */
package com.beesads.sdk.listener;

public interface BeesRewardedListener extends BeesAdsListener {
    void onAdUserRewarded();
}
