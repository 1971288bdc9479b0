/*
 * Stand-in for the Kwai network SDK's rewarded ad request.
 */
package com.kwai.network.sdk.loader.business.reward.data;

import java.util.HashMap;
import java.util.Map;

public class KwaiRewardAdRequest {

    public final String tagId;
    public Map<String, String> extParams = new HashMap<>();

    public KwaiRewardAdRequest(String tagId) {
        this.tagId = tagId;
    }
}
