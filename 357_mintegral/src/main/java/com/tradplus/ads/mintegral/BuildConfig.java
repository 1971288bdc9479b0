package com.tradplus.ads.mintegral;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.mintegral";
    public static final String BUILD_TYPE = "release";

    public static final String NETWORK_VERSION = "16.8.61";

    public final static String VERSION_NAME = "18.12.7" + ".10.1";
}
