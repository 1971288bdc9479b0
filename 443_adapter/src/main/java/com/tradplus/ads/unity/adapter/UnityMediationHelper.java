/*
 * Builds the mediation metadata and the load configuration handed to the Unity Ads SDK for the
 * adapter's ad loads and bidding-token requests.
 */
package com.tradplus.ads.unity.adapter;

import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.unity3d.ads.LoadConfiguration;
import com.unity3d.ads.MediationInfo;

public class UnityMediationHelper {


    private static final String MEDIATION_NAME = "TradPlus";

    /**
     * Generates and returns an object with Mediation information
     */
    public static MediationInfo createMediationInfo() {

        // A null or empty TradPlus SDK version is replaced by "", so MediationInfo always receives
        // a non-null string.
        String mediationVersion = GlobalTradPlus.getInstance().getSdkVersion();
        if (TextUtils.isEmpty(mediationVersion)) {
            mediationVersion = "";
        }

        String adapterVersion = "5.16.11.0.1_4.20.1";

        return new MediationInfo(

                MEDIATION_NAME,
                mediationVersion,
                adapterVersion);
    }

    /**
     * Generates and returns a {@link LoadConfiguration}
     */
    public static LoadConfiguration createLoadConfiguration( String placementID, String serverBid) {
        // Every load configuration carries fresh mediation info from createMediationInfo.
        LoadConfiguration.Builder builder = new  LoadConfiguration.Builder(placementID)
                .withMediationInfo( UnityMediationHelper.createMediationInfo());

        // Ad markup is attached only for a non-empty bid payload. Without one, for example when
        // loadCustomAd has no "Bidding-Payload" extra, the request is a plain placement load.
        if (!TextUtils.isEmpty(serverBid)) {
            builder.withAdMarkup(serverBid);
        }

        return builder.build();
    }
}
