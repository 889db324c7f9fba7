package com.evdevan.apptfleet;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evdevan.apptfleet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sitemamob";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.1.8";
}
