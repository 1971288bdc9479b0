package com.tradplus.ads.fpangolin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fpangolin";
    public static final String BUILD_TYPE = "release";
    // Adapter版本
    public static final String VERSION_NAME = "19.13.0.0.1";
    public static final String NETWORK_VERSION = "6.3.0.4";
}
