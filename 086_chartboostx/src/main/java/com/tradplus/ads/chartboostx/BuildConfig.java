package com.tradplus.ads.chartboostx;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.chartboostx";
    public static final String VERSION_NAME = "15.15.5.10.1";
    public static final String NETWORK_VERSION = "9.10.2";
}
