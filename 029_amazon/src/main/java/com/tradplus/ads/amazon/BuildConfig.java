package com.tradplus.ads.amazon;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.amazon";
    public static final String BUILD_TYPE = "release";
    public static final String NETWORK_VERSION = "9.8.10";
    public static final String VERSION_NAME = "70.11.2.0.1";
}
