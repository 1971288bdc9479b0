package com.tradplus.ads.network;

import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.volley.VolleyError;

/** Hears whether an ad unit's config came. */
public interface OnConfigListener {
    void onSuccess(ConfigResponse configResponse);

    void onFailed(VolleyError volleyError);
}
