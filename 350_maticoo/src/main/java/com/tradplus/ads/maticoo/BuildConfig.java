package com.tradplus.ads.maticoo;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.maticoo";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "1.8.6.2";
  public static final String VERSION_NAME = "55.14.8.10.1";
}
