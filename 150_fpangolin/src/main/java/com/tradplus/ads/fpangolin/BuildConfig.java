package com.tradplus.ads.fpangolin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fpangolin";
    public static final String NETWORK_VERSION = "5.7.0.2";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "19.11.0.0.1";
}
