package com.tradplus.ads.google;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.google";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String NETWORK_VERSION = "24.3.0";
    public static final String VERSION_NAME = "2.14.2.10.1";
}
