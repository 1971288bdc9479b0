package com.tradplus.ads.mobileads.util;

import com.tradplus.ads.pushcenter.utils.PushMessageUtils;

/** Shared values of the older core path. */
public class TradPlusDataConstants {

    /** The event channel of the ad units, under which their frequency caps are kept too. */
    public static final String CACHETRADPLUSTYPE = PushMessageUtils.Type.EV_TRADPLUS.getValue();
}
