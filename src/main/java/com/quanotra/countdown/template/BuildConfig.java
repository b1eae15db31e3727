package com.quanotra.countdown.template;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Christmas.Countdown.Xmas.Live.Wallpaper.Vex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comChristmasCountdownXmasLiveWallpaperVex";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "2.2.0";
}
