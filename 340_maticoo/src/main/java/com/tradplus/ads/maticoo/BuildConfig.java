package com.tradplus.ads.maticoo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.maticoo";
  public static final String BUILD_TYPE = "release";
  public static final java.lang.String NETWORK_VERSION = "1.8.2.1";
  public static final java.lang.String VERSION_NAME = "55.13.0.20.1";
}
