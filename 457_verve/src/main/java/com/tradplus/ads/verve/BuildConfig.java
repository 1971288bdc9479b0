package com.tradplus.ads.verve;

public final class BuildConfig {
    public static final String NETWORK_VERSION="3.7.1";
    public static final String VERSION_NAME="53.15.1.10.1";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.verve";
}
