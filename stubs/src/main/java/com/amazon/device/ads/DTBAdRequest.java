/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/** A bid request for one slot; the bid answers through the callback on the main looper. */
public class DTBAdRequest {

    private final Map<String, String> mTargets = new HashMap<>();
    private DTBAdSize[] mSizes = new DTBAdSize[0];

    public void putCustomTarget(String key, String value) {
        mTargets.put(key, value);
    }

    public void setSizes(DTBAdSize... sizes) {
        mSizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mSizes.length == 0 || StandIn.isEmpty(mSizes[0].mSlotUUID)) {
                    callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "slot id is empty"));
                    return;
                }
                callback.onSuccess(new DTBAdResponse(mSizes[0], mTargets));
            }
        });
    }
}
