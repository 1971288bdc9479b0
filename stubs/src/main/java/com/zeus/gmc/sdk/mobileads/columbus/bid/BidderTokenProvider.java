/* Stand-in for the Columbus SDK (com.zeus.gmc.sdk.mobileads.columbus), which can't be had here: the members the adapters call. */
package com.zeus.gmc.sdk.mobileads.columbus.bid;

import android.content.Context;

import standin.StandIn;

public final class BidderTokenProvider {

    private BidderTokenProvider() {
    }

    /** The token for a server-side bid on a placement; empty for an empty placement. */
    public static String getBidToken(Context context, String placementId) {
        return StandIn.isEmpty(placementId) ? "" : StandIn.token("columbus", placementId);
    }
}
