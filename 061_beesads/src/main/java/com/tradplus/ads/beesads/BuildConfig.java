package com.tradplus.ads.beesads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.beesads";
    public static final String BUILD_TYPE = "release";
    public static final String NETWORK_VERSION = "2.0.5";
    public static final String VERSION_NAME = "69.15.8.10.1";
}
