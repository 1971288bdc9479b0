package com.tradplus.ads.moloco;

public final class BuildConfig {

    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.moloco";
    public final static String BUILD_TYPE = "release";
    public final static String NETWORK_VERSION = "4.3.1";
    public final static String VERSION_NAME = "82.15.5.20.1";

}
