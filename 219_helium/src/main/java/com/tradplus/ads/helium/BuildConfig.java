package com.tradplus.ads.helium;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.helium";
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "4.7.1";
  public static final String VERSION_NAME = "30.10.8.10.1";
}
