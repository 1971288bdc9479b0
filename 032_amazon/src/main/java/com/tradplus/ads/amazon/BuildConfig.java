package com.tradplus.ads.amazon;

/**
 * 构建配置类
 * 
 * 此类包含构建时的配置信息，包括：
 * - 库包名信息
 * - 调试模式标志
 * - 构建类型
 * - 版本信息
 */
public final class BuildConfig {
    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.tradplus.ads.amazon";
    
    /**
     * 调试模式标志
     */
    public static final boolean DEBUG = false;
  
    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";
  
    /**
     * 网络版本
     */
    public static final String NETWORK_VERSION = "9.9.5";
  
    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "70.11.7.0.1";
}
