package com.tradplus.ads.magnite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  // Fields from default config.
  public static final boolean DEBUG = Boolean.parseBoolean(null);

  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.magnite";

  public static final String BUILD_TYPE = "release";

  public static final String NETWORK_VERSION = "0.0.12";

  public static final String VERSION_NAME = "83.15.8.0.1";
}
