package com.tradplus.ads.applovin.carouselui.adapter;

public final class BuildConfig {
    public final static String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.applovin.carouselui.adapter";
    public final static boolean DEBUG = false;
    public final static String NETWORK_VERSION = "13.6.3";
    public final static String VERSION_NAME = "9.16.5.0.1";
    public final static String BUILD_TYPE = "release";
}
