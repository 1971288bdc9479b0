package com.tradplus.ads.mobileads.factory;

import com.tradplus.ads.common.FSAdReport;
import com.tradplus.ads.mobileads.CustomEventBannerAdapter;
import com.tradplus.ads.mobileads.TradPlusView;

import java.util.Map;

/** Makes the custom event that loads one source of a TradPlusView's waterfall. */
public class BannerAdapterFactory {

    /** The adapter class is named by the waterfall; the id and the report don't change the load. */
    public static CustomEventBannerAdapter create(TradPlusView view, String className, Map<String, String> serverExtras, long broadcastIdentifier, FSAdReport adReport) {
        return new CustomEventBannerAdapter(view, className, serverExtras);
    }
}
