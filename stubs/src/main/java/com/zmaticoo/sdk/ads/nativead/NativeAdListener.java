/* Stand-in for the Maticoo SDK (outside code that can't be had here): native ad events. */
package com.zmaticoo.sdk.ads.nativead;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

public interface NativeAdListener {
    void onAdLoaded(MaticooIds ids, NativeAd ad);

    void onAdFailedToLoad(MaticooIds ids, ComponentError error);

    void onAdClicked(MaticooIds ids);

    void onAdDisplayed(MaticooIds ids);

    void onAdDisplayFailed(MaticooIds ids, ComponentError error);
}
