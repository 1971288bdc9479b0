/*
 * Stand-in for the Kwai network SDK's loader manager: builds loaders that answer a request through
 * the config's load listener, on the main looper.
 */
package com.kwai.network.sdk.api;

import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAd;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdConfig;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdRequest;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAd;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdConfig;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdRequest;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;

import standin.StandIn;

public class KwaiAdLoaderManager {

    private static int requests;

    public IKwaiAdLoader<KwaiInterstitialAdRequest> buildInterstitialAdLoader(final KwaiInterstitialAdConfig config) {
        return new IKwaiAdLoader<KwaiInterstitialAdRequest>() {
            private boolean released;

            @Override
            public void loadAd(final KwaiInterstitialAdRequest request) {
                // A load here never contacts a server: after one post to the main looper it
                // succeeds for any non-empty tag id, and fails with code 40003 only when the tag
                // id is empty. The Kwai SDK instead answers from an ad request over the network,
                // so it can also fail for reasons this stub never produces.
                final String requestId = "kwai-request-" + (++requests);
                StandIn.post(() -> {
                    if (released) {
                        return;
                    }
                    config.loadListener.onAdLoadStart(requestId);
                    if (StandIn.isEmpty(request.tagId)) {
                        config.loadListener.onAdLoadFailed(requestId, new KwaiError(40003, "tagId is empty"));
                    } else {
                        config.loadListener.onAdLoadSuccess(requestId, new KwaiInterstitialAd(request.tagId, config.adListener));
                    }
                });
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    public IKwaiAdLoader<KwaiRewardAdRequest> buildRewardAdLoader(final KwaiRewardAdConfig config) {
        return new IKwaiAdLoader<KwaiRewardAdRequest>() {
            private boolean released;

            @Override
            public void loadAd(final KwaiRewardAdRequest request) {
                final String requestId = "kwai-request-" + (++requests);
                StandIn.post(() -> {
                    if (released) {
                        return;
                    }
                    config.loadListener.onAdLoadStart(requestId);
                    if (StandIn.isEmpty(request.tagId)) {
                        config.loadListener.onAdLoadFailed(requestId, new KwaiError(40003, "tagId is empty"));
                    } else {
                        config.loadListener.onAdLoadSuccess(requestId, new KwaiRewardAd(request.tagId, config.adListener));
                    }
                });
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }
}
