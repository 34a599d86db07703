package com.platform.usercenter.account;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.platform.usercenter.account";
  public static final String BUILD_TYPE = "openSDK";
  public static final String FLAVOR = "heytap";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
