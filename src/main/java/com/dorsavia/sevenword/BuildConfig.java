package com.dorsavia.sevenword;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorsavia.sevenword";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "formal";
  public static final int VERSION_CODE = 10212;
  public static final String VERSION_NAME = "PLTA(A)V1.2.6_230823RC";
  // Field from product flavor: formal
  public static final boolean FORMAL = true;
}
