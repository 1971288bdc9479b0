package com.tradplus.ads.awesome;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.awesome";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "47.15.7.0.1";
    public static final String NETWORK_VERSION = "8.5.0";
}
