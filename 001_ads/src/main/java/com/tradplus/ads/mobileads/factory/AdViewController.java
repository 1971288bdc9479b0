package com.tradplus.ads.mobileads.factory;

import android.content.Context;

import com.tradplus.ads.mobileads.AdLoader;
import com.tradplus.ads.mobileads.TradPlusView;

/** Makes the controller that loads a TradPlusView's ads. */
public class AdViewController {

    public static AdLoader create(Context context, TradPlusView view) {
        return new AdLoader(context, view);
    }
}
