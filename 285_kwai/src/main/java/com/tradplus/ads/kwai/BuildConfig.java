package com.tradplus.ads.kwai;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.kwai";

    /**
     * 网络版本
     */
    public static final String NETWORK_VERSION = "1.2.14";

    public static final String VERSION_NAME = "75.12.4.20.1";

}
