package com.tradplus.ads.vungle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String NETWORK_VERSION = "7.5.1";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.vungle";
    public static final String VERSION_NAME = "7.14.8.0.1";
}
