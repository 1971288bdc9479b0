package com.tradplus.ads.smaato;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.smaato";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "38.14.9.20.1";

    public static final String NETWORK_VERSION = "22.7.2";
}
