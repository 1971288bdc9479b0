package com.tradplus.ads.bigo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "57.14.3.0.1";
  public static final String NETWORK_VERSION = "5.3.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.bigo";
  public static final String BUILD_TYPE = "release";
}
