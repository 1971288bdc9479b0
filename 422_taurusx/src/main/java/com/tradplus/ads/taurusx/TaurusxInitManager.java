/*
 * Starts the TaurusX ads SDK for the mediation layer through one lazily created shared instance.
 * initSDK takes the app id and an optional name from mapParams. It reports success at once if this
 * app id is marked inited and the SDK says it is initialized. Otherwise, unless hasInit returns
 * true, it applies privacy settings, sets the channel, starts the SDK and records success through
 * sendResult.
 */
package com.tradplus.ads.taurusx;

import android.content.Context;
import android.util.Log;

import com.taurusx.tax.api.TaurusXAds;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

public class TaurusxInitManager extends TPInitMediation {
    /**
     * Kept between calls, so a null or empty mapParams reuses the previous app id.
     */
    private String mAppId;
    private String mName;
    private static TaurusxInitManager sInstance;
    private static final String TAG = "Taurusx";

    public static synchronized TaurusxInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaurusxInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> mediaExtras, final Map<String, String> mapParams, final InitCallback listener) {
        if (mapParams != null && mapParams.size() > 0) {
            mAppId = mapParams.get("appId");
            if (mapParams.containsKey("name")) {
                mName = mapParams.get("name");
            }
        }
        Log.i(TAG, "initSDK TaurusXAds: ");
        if (isInited(mAppId) && TaurusXAds.isInitialized()) {
            listener.onSuccess();
        } else if (!hasInit(mAppId, listener)) {
            suportGDPR(context, mediaExtras);
            TaurusXAds.setChannel("tradplus");
            Log.i(TAG, "setChannel: SevMi");
            TaurusXAds.init(context, mAppId);
            Log.i(TAG, "init: ");
            // Success is recorded right after init is called, without waiting for any SDK
            // callback.
            sendResult(mAppId, true);
        }
    }

    /**
     * Each privacy flag is sent only when its key is present; a value of another type, or null,
     * makes the cast throw.
     */
    public void suportGDPR(Context context, Map<String, Object> mediaExtras) {

        if (mediaExtras != null && mediaExtras.size() > 0) {
            Boolean userConsent = updateUserConsent(mediaExtras);
            if (userConsent != null) {
                // A consent of true is sent as 0 and false as 1.
                int consent = userConsent ? 0 : 1;
                TaurusXAds.setGDPRDataCollection(consent);
            }
        }
        // Needed because the consent block above runs only for a non-empty map.
        if (mediaExtras == null) {
            return;
        }
        if (mediaExtras.containsKey("CCPA")) {
            boolean ccpa = (boolean) mediaExtras.get("CCPA");
            Log.i("privacylaws", "ccpa: " + ccpa);
            int boo = ccpa ? 0 : 1;
            TaurusXAds.setCCPADoNotSell(boo);
        }
        if (mediaExtras.containsKey("COPPA")) {
            boolean coppa = (boolean) mediaExtras.get("COPPA");
            Log.i("privacylaws", "coppa: " + coppa);
            // This mapping is the reverse of CCPA: true is sent as 1.
            int boo = coppa ? 1 : 0;
            TaurusXAds.setCOPPAIsAgeRestrictedUser(boo);
        }
        if (mediaExtras.containsKey("LGPD")) {
            int lgpd = (int) mediaExtras.get("LGPD");
            Log.i("privacylaws", "lgpd: " + lgpd);
            TaurusXAds.setLGPDConsent(lgpd);
        }
    }

    @Override
    public String getNetworkVersionCode() {
        return TaurusXAds.getSdkVersion();
    }

    @Override
    public String getNetworkVersionName() {
        // Stays null until a "name" key has been passed in.
        return mName;
    }
}
