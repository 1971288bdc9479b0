/*
 * Writes developer-facing progress lines to Android's log at info level under one tag. Each
 * TradPlusLog constant carries a fixed English message, and the log overloads print it alone or
 * followed by a colon and a detail. isLogCNLanguage only reports the device's language.
 */
package com.tradplus.ads.common.util;

import android.util.Log;

import java.util.Locale;

/** The log that tells the app's developer what the SDK does with each ad unit. */
public class CustomLogUtils {

    /**
     * Filter logcat on this tag to see only these lines.
     */
    private static final String TAG = "AdSdkDeveloper";

    private static final CustomLogUtils sInstance = new CustomLogUtils();

    /** The steps the developer log reports, each with its message. */
    public enum TradPlusLog {
        UNITID_INIT_SUCCESS("Ad unit config loaded"),
        UNITID_INIT_FAILED("Ad unit config failed to load"),
        UNITYID_MATCH_ADSOURCEID("Ad scene id matches no scene of the ad unit"),
        OPEN_AUTOLOAD("Auto-load"),
        RESET_AUTOLOAD("Auto-load turned off: it needs an Activity context"),
        IS_APPLICATION_CONTEXT("Created with the application context"),
        LOAD_ACTION("Load"),
        LOAD_START("Load started"),
        LOAD_LOADING_ADS("Loading an ad source"),
        ISLOADING("Already loading"),
        LOAD_FAILED_CONFIG("Load failed: no ad unit config"),
        LOAD_FAILED_ADFULL("Load skipped: the cache is full"),
        LOAD_FAILED_FREQUENCYLIMIT("Load failed: frequency limit reached"),
        LOAD_FAILED_NOTHING("Load failed: the ad unit has no ad source"),
        LOAD_NETWORK_SUCCESS("Ad source loaded"),
        LOAD_NETWORK_FAILED("Ad source failed to load"),
        ISREADY_ACTION("Is ready"),
        CONFIRM_UH_VIEW_AD("Entered the ad scene"),
        SHOW_ACTION("Show"),
        SHOW_NETWORK("Ad source shown"),
        CLICK_NETWORK("Ad source clicked"),
        CLOSED_NETWORK("Ad source closed"),
        REWARD_ACTION("Reward"),
        REFRESH_TIME("Reload scheduled"),
        /**
         * Callers refer to these constants by name, so renaming one means changing each caller;
         * the message text can change freely.
         */
        DESTORY("Destroyed");

        private final String message;

        TradPlusLog(String message) {
            this.message = message;
        }
    }

    public static CustomLogUtils getInstance() {
        return sInstance;
    }

    public void log(TradPlusLog step) {
        Log.i(TAG, step.message);
    }

    public void log(TradPlusLog step, String detail) {
        Log.i(TAG, step.message + ": " + detail);
    }

    /**
     * For example, log(LOAD_ACTION, true) prints "Load: true".
     */
    public void log(TradPlusLog step, boolean value) {
        log(step, String.valueOf(value));
    }

    /**
     * Takes the same arguments in reverse order for callers that pass the detail first; the output
     * matches log(step, detail).
     */
    public void log(String detail, TradPlusLog step) {
        log(step, detail);
    }

    /** Whether the device speaks Chinese, for logs that have Chinese messages. */
    public boolean isLogCNLanguage() {
        // Compares only the language, so zh_CN and zh_TW both give true.
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
