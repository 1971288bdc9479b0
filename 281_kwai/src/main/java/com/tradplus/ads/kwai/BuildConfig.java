package com.tradplus.ads.kwai;

/**
 * 构建配置类
 * 用于定义编译时常量。
 * 
 * 包含以下构建信息：
 * - 网络版本号
 * - 包名
 * - 调试模式标志
 * - 构建类型（debug/release）
 * - 版本名称
 */
public final class BuildConfig {
  /** 网络版本号，定义所适配的广告网络版本 */
  public static final String NETWORK_VERSION = "1.2.14";

  /** 库包名 */
  public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.kwai";

  /** 调试模式标志，true为调试模式，false为发布模式 */
  public static final boolean DEBUG = false;

  /** 构建类型 */
  public static final String BUILD_TYPE = "release";

  /** 版本名称 */
  public static final String VERSION_NAME = "75.12.7.10.1";
}
