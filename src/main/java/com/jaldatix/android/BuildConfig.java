package com.jaldatix.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaldatix.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XiaoMi";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "1.0.0";
  public static final String computer = "568139217";
  public static final String channelId = "10004";
}
