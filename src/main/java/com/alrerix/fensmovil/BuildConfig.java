package com.alrerix.fensmovil;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.alrerix.demo.fensmovil";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 74300000;
  public static final String VERSION_NAME = "4.3.0.00";
}
