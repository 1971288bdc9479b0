package com.tradplus.ads.maticoo;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "2.0.6.0";
  public static final String VERSION_NAME = "55.16.6.0.1";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.maticoo";
}
