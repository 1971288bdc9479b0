package com.tradplus.ads.bigo;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.bigo";
  public static final String NETWORK_VERSION = "5.6.2";
  public static final String VERSION_NAME = "57.15.4.10.1";
  public static final boolean DEBUG = false;
}
