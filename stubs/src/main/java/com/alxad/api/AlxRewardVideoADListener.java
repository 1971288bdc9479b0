/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api;

public interface AlxRewardVideoADListener {
    void onRewardedVideoAdLoaded(AlxRewardVideoAD ad);

    void onRewardedVideoAdFailed(AlxRewardVideoAD ad, int code, String msg);

    void onRewardedVideoAdPlayStart(AlxRewardVideoAD ad);

    void onRewardedVideoAdPlayEnd(AlxRewardVideoAD ad);

    void onRewardedVideoAdPlayFailed(AlxRewardVideoAD ad, int code, String msg);

    void onRewardedVideoAdClosed(AlxRewardVideoAD ad);

    void onRewardedVideoAdPlayClicked(AlxRewardVideoAD ad);

    void onReward(AlxRewardVideoAD ad);
}
