/*
 * Stand-in for the Kwai network SDK's load listener.
 */
package com.kwai.network.sdk.loader.common.interf;

import com.kwai.network.sdk.constant.KwaiError;

public interface AdLoadListener<T> {
    void onAdLoadSuccess(String requestId, T ad);

    void onAdLoadStart(String requestId);

    void onAdLoadFailed(String requestId, KwaiError error);
}
