package com.tradplus.ads.fpangolin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fpangolin";
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME =
            "19.13.3" + ".0.1";

    public static final String NETWORK_VERSION = "6.4.0.5";
}
