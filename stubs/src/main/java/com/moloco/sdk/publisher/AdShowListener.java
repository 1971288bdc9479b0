/* Stand-in for the Moloco SDK (outside code that can't be had here): the events of a shown ad. */
package com.moloco.sdk.publisher;

public interface AdShowListener {
    void onAdShowSuccess(MolocoAd ad);

    void onAdShowFailed(MolocoAdError error);

    void onAdHidden(MolocoAd ad);

    void onAdClicked(MolocoAd ad);
}
