/* Stand-in for the Moloco SDK (outside code that can't be had here): an ad that loads. */
package com.moloco.sdk.publisher;

public interface AdLoad {

    void load(String bidResponse, Listener listener);

    interface Listener {
        void onAdLoadSuccess(MolocoAd ad);

        void onAdLoadFailed(MolocoAdError error);
    }
}
