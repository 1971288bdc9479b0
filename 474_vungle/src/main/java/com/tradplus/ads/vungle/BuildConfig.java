package com.tradplus.ads.vungle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    // Fields from build type: release
    public static final String BUILD_TYPE = "release";

    public static final String NETWORK_VERSION = "7.3.2";

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.vungle";
    public static final String VERSION_NAME = "7.11.8.0.1";
}
