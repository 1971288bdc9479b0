/*
 * Builds Unity Ads load configurations that identify the mediator: createLoadConfiguration calls
 * createMediationInfo for every builder, so each load reports the current mediator SDK version.
 */
package com.tradplus.ads.unity.adapter;

import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.unity3d.ads.LoadConfiguration;
import com.unity3d.ads.MediationInfo;

public class UnityMediationHelper {
    private static final String MEDIATION_NAME = "TradPlus";


    public static MediationInfo createMediationInfo() {
        String mediatorVersion = GlobalTradPlus.getInstance().getSdkVersion();
        // A null or empty SDK version is normalized to an empty string, so MediationInfo never
        // receives null.
        if (TextUtils.isEmpty(mediatorVersion)) {
            mediatorVersion = "";
        }
        String adapterVersion = "5.16.10" + ".0.2_4.20.1";
        return new MediationInfo(MEDIATION_NAME, mediatorVersion, adapterVersion);
    }


    public static LoadConfiguration createLoadConfiguration(String adUnitId,
                                                             String adMarkup) {
        LoadConfiguration.Builder builder = new LoadConfiguration.Builder(adUnitId)
                .withMediationInfo(createMediationInfo());

        // Null or empty markup is skipped, leaving a configuration keyed only by the ad unit id.
        if (!TextUtils.isEmpty(adMarkup)) {
            builder.withAdMarkup(adMarkup);
        }

        return builder.build();
    }
}
