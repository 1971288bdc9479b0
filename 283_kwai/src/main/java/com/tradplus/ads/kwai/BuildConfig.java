package com.tradplus.ads.kwai;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.kwai";
    public static final String BUILD_TYPE = "release";
    final public static String NETWORK_VERSION = "1.2.14";
    final public static String VERSION_NAME = "75.12.7.20.1";
}
