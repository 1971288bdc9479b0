/* Stand-in for the MoPub SDK (outside code that can't be had here): what renders a native ad; a load needs one that supports the ad. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, BaseNativeAd ad);

    boolean supports(BaseNativeAd ad);
}
