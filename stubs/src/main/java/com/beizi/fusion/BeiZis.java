/* Stand-in for the BeiZi SDK (com.beizi.fusion), which can't be had here: the members the adapters call. */
package com.beizi.fusion;

import android.content.Context;

import standin.StandIn;

public final class BeiZis {

    private BeiZis() {
    }

    /** Starts the SDK for the app; it throws when the app id is empty. */
    public static void init(Context context, String appId) {
        if (StandIn.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
    }

    public static String getSdkVersion() {
        return "5.2.2.4";
    }

    /** The token for a server-side bid on a placement; null for an empty placement. */
    public static String getBidToken(String placementId) {
        return StandIn.isEmpty(placementId) ? null : StandIn.token("beizi", placementId);
    }
}
