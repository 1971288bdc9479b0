/*
 * Stand-in for the Kwai network SDK's interstitial request.
 */
package com.kwai.network.sdk.loader.business.interstitial.data;

import java.util.HashMap;
import java.util.Map;

public class KwaiInterstitialAdRequest {

    public final String tagId;
    public Map<String, String> extParams = new HashMap<>();

    public KwaiInterstitialAdRequest(String tagId) {
        this.tagId = tagId;
    }
}
