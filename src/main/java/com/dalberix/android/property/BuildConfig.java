package com.dalberix.android.property;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.sample.android.samplewuye";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sample";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.2";
  // Fields from product flavor: sample
  public static final String RES_URL = "res.property-app.example:8887";
  public static final String SERVER_URL = "api.property-app.example:8887";
}
