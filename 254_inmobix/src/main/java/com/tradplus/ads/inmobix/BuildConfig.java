package com.tradplus.ads.inmobix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.inmobix";
  public static final String NETWORK_VERSION = "10.7.4";
  public static final String VERSION_NAME = "23.12.2.10.1";
}
