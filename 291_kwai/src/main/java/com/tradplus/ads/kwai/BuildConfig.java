package com.tradplus.ads.kwai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.kwai";
  public static final String VERSION_NAME = "75.12.4.0.1";

  public static final String NETWORK_VERSION = "1.2.14";
}
