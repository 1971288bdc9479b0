package com.tradplus.ads.taurusx;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String NETWORK_VERSION = "1.4.3";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.taurusx";
    public static final String VERSION_NAME = "74.14.0.0.1";
}
