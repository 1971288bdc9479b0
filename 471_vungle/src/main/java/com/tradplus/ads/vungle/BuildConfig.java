package com.tradplus.ads.vungle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.vungle";
    public final static String BUILD_TYPE = "release";

    public static final String NETWORK_VERSION = "7.1.0";
    public static final String VERSION_NAME = "7.11.4.10.1";
}
