/*
 * Lists the failure reasons as enum constants, each holding a string code and a message that the
 * constructor sets and the setters can overwrite.
 */
package com.tradplus.ads.mobileads;

/**
 * Why a load or show failed: a code that the event reports carry and a message. A custom event may
 * set the network's own code and message on the constant it reports.
 */
public enum TradPlusErrorCode {
    UNSPECIFIED("2", "Unspecified error."),
    SERVER_ERROR("3", "Unable to connect to the ad server."),
    NO_FILL("4", "No ads found."),
    NETWORK_NO_FILL("5", "Third-party network failed to provide an ad."),
    NOTHING("6", "No ad loaded."),
    NO_CONNECTION("7", "No internet connection detected."),
    WARMUP("8", "Ad unit is warming up."),
    FREQUENCY_LIMITED("9", "Frequency limited."),
    ADAPTER_NOT_FOUND("10", "Unable to find the adapter."),
    ONNOUITHREAD("11", "Must be called on the UI thread."),
    NO_CONFIG("12", "Can not init config data."),
    SHOW_FAILED("13", "Didn't find valid adv.Show Failed"),
    CLOSE_FAILED("14", "Close failed."),
    CACHE_FAILED("15", "Cache failed."),
    CONFIGURATION_ERROR("16", "Native Network or Custom Event adapter was configured incorrectly."),
    ADAPTER_CONFIGURATION_ERROR("17", "Native Network or Custom Event adapter was configured incorrectly."),
    ADAPTER_ACTIVITY_ERROR("18", "Context is not Acvitiy context"),
    INIT_FAILED("19", "Third-party network SDK failed to init");

    private String code;
    private String errormessage;

    TradPlusErrorCode(String code, String errormessage) {
        this.code = code;
        this.errormessage = errormessage;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each constant is a single instance for the whole process, so a code or message set here
     * stays on that constant for every later report that uses it.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getErrormessage() {
        return errormessage;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    /**
     * String concatenation and logging of a constant show its message, not its name; name() still
     * gives the constant's name.
     */
    @Override
    public String toString() {
        return errormessage;
    }
}
