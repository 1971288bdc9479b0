package com.tradplus.ads.verve;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "53.13.8.0.1";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.verve";
  

  public static final String BUILD_TYPE = "release";

  public static final String NETWORK_VERSION = "3.3.0";
}
