package com.tradplus.ads.mintegral;

public final class BuildConfig{
    public final static String BUILD_TYPE = "release";
    public final static String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.mintegral";
    public final static String NETWORK_VERSION = "17.0.61";
    public final static boolean DEBUG = false;
    public final static String VERSION_NAME = "18.15.6.20.1";
}
