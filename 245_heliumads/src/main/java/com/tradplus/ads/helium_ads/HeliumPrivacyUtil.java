/*
 * Copies privacy choices from localExtras into Helium's global SDK settings. The GDPR pair is
 * applied only when both "gdpr_consent" and "isue" are present, while COPPA and CCPA are each
 * applied when their own key exists. Values are cast directly, so "gdpr_consent" must hold an
 * Integer and the other keys Booleans.
 */
package com.tradplus.ads.helium_ads;

import android.util.Log;

import com.chartboost.heliumsdk.HeliumSdk;

import java.util.Map;

public class HeliumPrivacyUtil {
    public static void suportGDPR(Map<String, Object> localExtras) {
        if (localExtras != null && localExtras.size() > 0) {
            if (localExtras.containsKey("gdpr_consent") && localExtras.containsKey("isue")) {
                boolean need_set_gdpr=false;
                int gdpr_consent = (int) localExtras.get("gdpr_consent");
                // A gdpr_consent of 0 sets user consent to true, and any other value, such as 1,
                // sets it to false.
                if(gdpr_consent == 0){
                    need_set_gdpr = true;
                }
                boolean isUe = (boolean) localExtras.get("isue");
                Log.i("gdpr", "suportGDPR: "+need_set_gdpr+":isUe:"+isUe);
                HeliumSdk.setSubjectToGDPR(isUe);
                HeliumSdk.setUserHasGivenConsent(need_set_gdpr);
            }
            Log.i("helium", "suportGDPR ccpa: "+localExtras.get("CCPA")+":COPPA:"+localExtras.get("COPPA"));
            if (localExtras.containsKey("COPPA")) {
                boolean coppa = (boolean) localExtras.get("COPPA");
                HeliumSdk.setSubjectToCoppa(coppa);
            }
            if (localExtras.containsKey("CCPA")) {
                boolean ccpa = (boolean) localExtras.get("CCPA");
                HeliumSdk.setCCPAConsent(ccpa);
            }
        }
    }
}
