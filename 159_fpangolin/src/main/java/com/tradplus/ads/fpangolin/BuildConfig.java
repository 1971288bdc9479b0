package com.tradplus.ads.fpangolin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fpangolin";
    //network sdk version
    public static final String NETWORK_VERSION = "7.6.0.5";

    public static final String VERSION_NAME = "19.15.0.10.1";

}
