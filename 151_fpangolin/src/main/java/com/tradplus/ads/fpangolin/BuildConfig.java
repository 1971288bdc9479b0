package com.tradplus.ads.fpangolin;

/**
 * 自动生成的配置类，用于访问构建时定义的构建配置常量。
 */
public final class BuildConfig {
  /**
   * 标识此构建是否为调试版本。
   */
  public static final boolean DEBUG = false;

  /**
   * 库模块的包名。
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.fpangolin";

  /**
   * 构建模块时使用的构建类型，例如："debug"、"release"等。
   */
  public static final String BUILD_TYPE = "release";

  /**
   * 当前模块的版本号。
   */
  public static final String VERSION_NAME = "19.14.6.10.1";

  /**
   * 网络版本号。
   */
  public static final String NETWORK_VERSION = "7.3.0.4";
}
