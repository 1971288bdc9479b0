package com.tradplus.ads.helium;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String NETWORK_VERSION = "5.3.0";
    public static final String VERSION_NAME = "30.15.1.10.1";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.helium";
}
