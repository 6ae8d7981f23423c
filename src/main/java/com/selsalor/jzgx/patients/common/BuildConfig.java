package com.selsalor.jzgx.patients.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.selsalor.jzgx.patients.common";
  public static final String BUILD_TYPE = "release";
  public static final String appId = "com.selsalor.gilgamesh.zlg.patients";
  // 项目标识
  public static final String VER_PROJECT = "nethis";
  public static final String bugly_id = "YOUR_BUGLY_APP_ID";
  public static final String VER_CHANNEL = "NET_HOSPITAL";
  public static final String environmentConfig = "RELEASE";
  public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
  // 租户标识
  public static final String APP_LESSEE_USER = "nethis";
  // 版本号
  public static final Integer VERSION_CODE = 316;
  public static final String VERSION_NAME = "3.1.6";
}
