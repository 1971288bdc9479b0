package com.tradplus.ads.base.network.response;

/**
 * An ad unit's config, as the newer core keeps it.
 */
public class ConfigResponse {

    /** One ad source of the unit's waterfall. */
    public static class WaterfallBean {
    }
}
