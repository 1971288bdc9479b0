package com.tradplus.ads.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Facts about the device that the ad views pass on: its ids and its country. A value the device
 * doesn't give is "".
 */
public class ClientMetadata {

    private static volatile ClientMetadata sInstance;

    private final Context mContext;

    private ClientMetadata(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ClientMetadata getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClientMetadata.class) {
                if (sInstance == null) {
                    sInstance = new ClientMetadata(context);
                }
            }
        }
        return sInstance;
    }

    /** The advertising id comes from Google Play services, which the SDK doesn't bring: none. */
    public String getAdvertisingId() {
        return "";
    }

    public String getAndroidId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** The country of the mobile network, else of the SIM, else of the locale. */
    public String getIsoCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                return telephonyManager.getNetworkCountryIso();
            }
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                return telephonyManager.getSimCountryIso();
            }
        }
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }
}
