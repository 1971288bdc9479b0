package com.tradplus.ads.amazon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "70.11.4.0.1";
    public static final String NETWORK_VERSION = "9.8.10";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.amazon";

}
