package com.tradplus.ads.vungle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.vungle";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String NETWORK_VERSION = "7.4.0";

    public static final String VERSION_NAME = "7.12.1.0.1";
}
