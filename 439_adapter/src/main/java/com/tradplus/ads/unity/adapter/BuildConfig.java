package com.tradplus.ads.unity.adapter;

public final class BuildConfig {
  public static final String NETWORK_VERSION = "4.13.1";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.unity.adapter";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.13.4.20.1";
}
