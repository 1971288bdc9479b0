package com.tradplus.ads.verve;

public final class BuildConfig {

    public static final String VERSION_NAME = "53.11.8.0.1";
    public static final String BUILD_TYPE = "release";               // Network build type
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.verve";

    /**
     * The SDK version is used to store the Network's official SDK version for this adapter.
     */
    public static final String NETWORK_VERSION = "3.0.0";
    public static final boolean DEBUG = false;
}
