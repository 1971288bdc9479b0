package com.tradplus.ads.bigo;

@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.bigo";
  public static final String BUILD_TYPE = "release";
  //tp sdk 版本
  public static final String VERSION_NAME = "57.13.1.0.1";
  //network sdk 版本
  public static final String NETWORK_VERSION = "5.1.0";
}
