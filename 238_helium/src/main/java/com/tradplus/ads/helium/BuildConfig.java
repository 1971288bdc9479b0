package com.tradplus.ads.helium;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.helium";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "30.15.8.20.1";
    public static final String NETWORK_VERSION = "5.3.0";
}
