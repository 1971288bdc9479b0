package com.tradplus.ads.tapjoy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.tapjoy";
    public static final String BUILD_TYPE = "release";
    public final static String VERSION_NAME = "6.10.3.0.1";
    public final static String NETWORK_VERSION = "13.1.2";
}
