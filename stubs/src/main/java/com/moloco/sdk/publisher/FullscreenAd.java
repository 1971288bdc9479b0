/*
 * Stand-in for the Moloco SDK (outside code that can't be had here): what interstitials and
 * rewarded ads share. A load answers on the main looper; showing a loaded ad fires show success,
 * the subclass's own events, then hidden.
 */
package com.moloco.sdk.publisher;

import standin.StandIn;

abstract class FullscreenAd implements AdLoad {

    final MolocoAd ad;
    private boolean loaded;

    FullscreenAd(String adUnitId) {
        ad = new MolocoAd(adUnitId);
    }

    @Override
    public void load(String bidResponse, final Listener listener) {
        StandIn.post(() -> {
            loaded = true;
            listener.onAdLoadSuccess(ad);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    void showAd(final AdShowListener listener, final Runnable whileShown) {
        StandIn.post(() -> {
            if (!loaded) {
                listener.onAdShowFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_SHOW_FAILED, "ad is not loaded"));
                return;
            }
            loaded = false;
            listener.onAdShowSuccess(ad);
            whileShown.run();
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        loaded = false;
    }
}
