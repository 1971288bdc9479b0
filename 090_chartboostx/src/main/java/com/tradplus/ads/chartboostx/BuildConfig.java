package com.tradplus.ads.chartboostx;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.chartboostx";
    public static final String BUILD_TYPE = "release";
    public final static String NETWORK_VERSION = "9.8.2";
    public final static String VERSION_NAME = "15.13.3.0.1";
}
