package com.tradplus.ads.verve;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.verve";
  public static final String BUILD_TYPE = "release",
      NETWORK_VERSION = "3.8.1",
      VERSION_NAME = "53.16.2.0.1";
}
