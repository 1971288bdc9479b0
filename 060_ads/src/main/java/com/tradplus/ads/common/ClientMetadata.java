package com.tradplus.ads.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The device's ids and country. */
public class ClientMetadata {

    /** The id Android gives when no advertising id may be used; no ad id service is reached here. */
    private static final String NO_ADVERTISING_ID = "00000000-0000-0000-0000-000000000000";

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

    public String getAdvertisingId() {
        return NO_ADVERTISING_ID;
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The network's country, else the locale's, in lower case. */
    public String getIsoCountryCode() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toLowerCase(Locale.ROOT);
    }
}
