package com.eldero.android.product;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.eldero.android.zgsd.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 361;
  public static final String VERSION_NAME = "3.6.1";
  // Fields from build type: release
  public static final String HTTP_URL = "http://portal.example/jmportal/";
  public static final String SITEID = "1";
}
