package com.tradplus.ads.bigo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.bigo";
  /**
   * 当前网络版本号：5.4.0
   */
  public static final String NETWORK_VERSION = "5.4.0";
  /**
   * 适配版本号：57.14.5.10.1
   */
  public static final String VERSION_NAME = "57.14.5.10.1";
}
