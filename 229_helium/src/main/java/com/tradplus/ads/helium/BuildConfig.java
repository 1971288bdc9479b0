package com.tradplus.ads.helium;

/**
 * The build config for this module.
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.helium";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String VERSION_NAME = "30.13.9.20.1";


    public static final String NETWORK_VERSION = "4.7.1";
}
