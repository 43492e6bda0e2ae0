package com.obranix.advert;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obranix.advert";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guan";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BASE_URL = "https://www.adplatform.example";
}
