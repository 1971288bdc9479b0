/* Stand-in for the Amazon publisher services SDK (com.amazon.device.ads), which can't be had here: the members the adapters call. */
package com.amazon.device.ads;

import android.os.Bundle;

import java.util.Map;

import standin.StandIn;

/** The bid for a slot: its price point and the bundle that renders it. */
public class DTBAdResponse {

    static final String SLOT = "slot";

    private final DTBAdSize mSize;
    private final Map<String, String> mTargets;

    DTBAdResponse(DTBAdSize size, Map<String, String> targets) {
        mSize = size;
        mTargets = targets;
    }

    String getPricePoint() {
        return String.valueOf(StandIn.price(mSize.mSlotUUID));
    }

    public Bundle getRenderingBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(SLOT, mSize.mSlotUUID);
        for (Map.Entry<String, String> target : mTargets.entrySet()) {
            bundle.putString(target.getKey(), target.getValue());
        }
        return bundle;
    }
}
