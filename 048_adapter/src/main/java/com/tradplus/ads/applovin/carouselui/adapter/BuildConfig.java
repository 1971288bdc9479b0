package com.tradplus.ads.applovin.carouselui.adapter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.applovin.carouselui.adapter";
  public static final java.lang.String BUILD_TYPE = "release";
  public static final java.lang.String NETWORK_VERSION = "13.3.0";
  public static final java.lang.String VERSION_NAME = "9.14.4.0.1";
}
