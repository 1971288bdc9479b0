/* Stand-in for the Maticoo SDK (outside code that can't be had here): splash events. */
package com.maticoo.sdk.ad.splash;

import com.maticoo.sdk.ad.utils.error.Error;

public interface SplashAdListener {
    void onAdLoadSuccess(String placementId);

    void onAdLoadFailed(String placementId, Error error);

    void onAdDisplayed(String placementId);

    void onAdDisplayFailed(String placementId, Error error);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);
}
