package com.tradplus.ads.applovin.carouselui.adapter;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.applovin.carouselui.adapter";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String NETWORK_VERSION = "12.4.2";
  public static final String VERSION_NAME = "9.11.5.0.1";
}
