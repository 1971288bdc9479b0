/*
 * Stand-in for the Kwai network SDK's rewarded ad show listener.
 */
package com.kwai.network.sdk.loader.business.reward.interf;

import com.kwai.network.sdk.constant.KwaiError;

public interface IKwaiRewardAdListener {
    void onAdShow();

    void onAdShowFailed(KwaiError error);

    void onAdClick();

    void onAdClose();

    void onAdPlayComplete();

    void onRewardEarned();
}
