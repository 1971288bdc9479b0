package com.tradplus.ads.fpangolin;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fpangolin";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "19.13.9.10.1";
    public static final String NETWORK_VERSION = "6.5.0.8";

}
