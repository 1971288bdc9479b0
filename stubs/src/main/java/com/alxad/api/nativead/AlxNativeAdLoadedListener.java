/* Stand-in for the AlgoriX SDK (com.alxad.api), which can't be had here: the members the adapters call. */
package com.alxad.api.nativead;

import java.util.List;

public interface AlxNativeAdLoadedListener {
    void onAdFailed(int code, String msg);

    void onAdLoaded(List<AlxNativeAd> ads);
}
