/*
 * Starts the Moloco SDK and shares it among the ad adapters through one instance. Each adapter
 * calls initSDK with its own callback. The method takes the app key and name from the server
 * extras and answers at once when that key is already initialized. It returns early when hasInit
 * reports true. Otherwise it either reuses an SDK that is already running or calls
 * Moloco.initialize. On success, privacy settings from localExtras are applied through suportGDPR
 * before sendResult reports the outcome for the app key.
 */
package com.tradplus.ads.moloco;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.moloco.sdk.publisher.Initialization;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.moloco.sdk.publisher.MolocoInitializationListener;
import com.moloco.sdk.publisher.init.MolocoInitParams;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;
import com.tradplus.ads.base.adapter.TPInitMediation;

import java.util.Map;

public class MolocoInitManager extends TPInitMediation {

    private final static String TAG = "Moloco";
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls get the same
     * instance.
     */
    private static MolocoInitManager sInstance;
    /**
     * Overwritten by each initSDK call that has server extras; a null or empty map keeps the
     * previous key.
     */
    private String mAppKey;
    private String mName;

    public static synchronized MolocoInitManager getInstance() {

        if (sInstance == null) {
            sInstance = new MolocoInitManager();
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras, InitCallback l) {
        if (null != serverExtras && serverExtras.size() > 0) {
            mAppKey = serverExtras.get("AppKey");

            if (serverExtras.containsKey(MolocoConstant.NAME)) {
                mName = serverExtras.get(MolocoConstant.NAME);
            }
        }

        if (isInited(mAppKey)) {
            l.onSuccess();
            return;
        }

        // When hasInit returns true, initSDK returns without calling l here.
        if (hasInit(mAppKey, l)) {
            return;
        }

        // An SDK that is already initialized is not initialized again; privacy is still applied
        // and success is reported for the current key.
        if (Moloco.isInitialized()) {
            suportGDPR(context, localExtras);
            sendResult(mAppKey, true);
            return;
        }

        MolocoInitParams initParams = new MolocoInitParams(context, mAppKey, new MediationInfo(MolocoConstant.MEDIATION));
        // Copied to a final local so the listener reports for the key this call started with, even
        // if a later initSDK changes mAppKey.
        final String initKey = mAppKey;
        com.moloco.sdk.publisher.Moloco.initialize(initParams, new MolocoInitializationListener() {
            @Override
            public void onMolocoInitializationStatus(MolocoInitStatus molocoInitStatus) {
                if (molocoInitStatus != null) {
                    Initialization initialization = molocoInitStatus.getInitialization();
                    // Only SUCCESS and FAILURE are matched, and privacy settings are applied
                    // before success is reported.
                    if (initialization == Initialization.SUCCESS) {
                        //Success
                        Log.i(TAG, "Moloco SDK initialized: ");
                        suportGDPR(context, localExtras);
                        sendResult(initKey, true);
                    } else if (initialization == Initialization.FAILURE) {
                        //Failure
                        String error = molocoInitStatus.getDescription();
                        Log.i(TAG, "Moloco SDK failed to initialize with error: " + error);
                        sendResult(initKey, false, "", error);
                    }
                } else {
                    Log.i(TAG, "onMolocoInitializationStatus FAILURE: ");
                    // A null status counts as a failure with a fixed message.
                    sendResult(initKey, false, "","Initialization.FAILURE");
                }
            }
        });
    }

    /**
     * Returns true only when localExtras holds a non-empty IABTCF_TCString; localExtras must be
     * non-null, which suportGDPR checks before calling.
     */
    private boolean checkGoogleUMP(Map<String, Object> localExtras) {
        boolean isEEAuser = false;
        if (localExtras.containsKey(MolocoConstant.IABTCF_TCSTRING)) {
            String tcString = (String) localExtras.get(MolocoConstant.IABTCF_TCSTRING);
            Log.i("privacylaws", TAG + " TCString: " + tcString);
            if (!TextUtils.isEmpty(tcString)) {
                isEEAuser = true;
            }
        }
        return isEEAuser;
    }

    /**
     * Does nothing for null or empty localExtras. Consent defaults to true and comes from
     * updateUserConsent only when no TC string is present. The age flag defaults to false. The
     * do-not-sell flag defaults to true and its negation is passed as the third setting, so a null
     * from updateCCPA passes false.
     */
    public void suportGDPR(Context context, Map<String, Object> localExtras) {
        if (null != localExtras && localExtras.size() > 0) {
            boolean isWCA = true;
            if (!checkGoogleUMP(localExtras)) {
                Boolean isUserConsent = updateUserConsent(localExtras);
                if (isUserConsent != null) {
                    isWCA = isUserConsent;
                }
            }

            boolean isAgeRestrictedUser = false;
            Boolean isAgeRestricted = updateCOPPA(localExtras);
            if (isAgeRestricted != null) {
                isAgeRestrictedUser = isAgeRestricted;
            }

            boolean isIsDoNotSell = true;
            Boolean isDoNotSell = updateCCPA(localExtras);
            if (isDoNotSell != null) {
                isIsDoNotSell = isDoNotSell;
            }

            MolocoPrivacy.PrivacySettings privacySettings = new MolocoPrivacy.PrivacySettings(
                    /**
                     User consent for privacy laws.
                     */
                    isWCA,
                    /**
                     Whether the user is under age of consent.
                     */
                    isAgeRestrictedUser,
                    /**
                     Select if the user is opted out from sale of personal data.
                     */
                    !isIsDoNotSell);
            MolocoPrivacy.setPrivacy(privacySettings);
        }
    }

    @Override
    public String getNetworkVersionCode() {
        // Reads the SDK_VERSION_NAME field of the Moloco SDK's BuildConfig class through the
        // inherited getVersionString.
        return getVersionString(com.moloco.sdk.BuildConfig.class, "SDK_VERSION_NAME");
    }

    @Override
    public String getNetworkVersionName() {
        // Returns the name from the last server extras that held one, not an SDK version.
        return mName;
    }
}
