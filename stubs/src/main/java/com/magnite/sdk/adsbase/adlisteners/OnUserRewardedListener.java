/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: the reward of a rewarded ad.
 */
package com.magnite.sdk.adsbase.adlisteners;

public interface OnUserRewardedListener {
    void onUserRewarded();
}
