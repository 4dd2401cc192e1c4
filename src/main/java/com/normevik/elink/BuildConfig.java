package com.normevik.elink;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normevik.elink.babyfit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Babyfit";
  public static final int VERSION_CODE = 1021480;
  public static final String VERSION_NAME = "1.2.14";
}
