package com.tradplus.ads.kwai;

/**
 * BuildConfig，用于存储adapter的编译信息。
 */
public final class BuildConfig {
    /**
     * 当前编译类型。
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 当前adapter的版本名。
     */
    public static final String VERSION_NAME = "75.15.8.10.1";
    /**
     * 该adapter适配的渠道SDK版本。
     */
    public static final String NETWORK_VERSION = "1.2.21";
    /**
     * 该adapter的包名。
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.kwai";
    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;
}
