/*
 * Builds the Unity Ads mediation info, made up of the mediator name, the TradPlus SDK version and
 * the adapter version, and wraps it into load configurations.
 */
package com.tradplus.ads.unity.adapter;

import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.unity3d.ads.LoadConfiguration;
import com.unity3d.ads.MediationInfo;

public class UnityMediationHelper {
    private static final String MEDIATION_NAME = "TradPlus";

    public static MediationInfo createMediationInfo() {
        String s2sVersion = GlobalTradPlus.getInstance().getSdkVersion();
        // A null or empty SDK version is sent as "".
        if (TextUtils.isEmpty(s2sVersion))
            s2sVersion = "";
        String adapterVersion = "5.16.9.0.2_4.20.0";
        return new MediationInfo(MEDIATION_NAME, s2sVersion, adapterVersion);
    }

    public static LoadConfiguration createLoadConfiguration(String placementId, String serverBiddingAdm) {
        LoadConfiguration.Builder builder = new LoadConfiguration.Builder(placementId).withMediationInfo(createMediationInfo());
        // Ad markup is added only for a non-empty bidding payload, so a waterfall load carries
        // only the placement.
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            builder.withAdMarkup(serverBiddingAdm);
        }
        return builder.build();
    }
}
