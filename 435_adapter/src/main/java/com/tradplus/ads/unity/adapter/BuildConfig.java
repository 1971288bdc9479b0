package com.tradplus.ads.unity.adapter;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.unity.adapter";
    public static final String NETWORK_VERSION = "4.16.3";
    public static final String VERSION_NAME = "5.15.1.40.1";
}
