package com.lanvetec.emojistickers.wastickerapps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvetec.emojistickers.wastickerapps";
  public static final String BUILD_TYPE = "release";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.lanvetec.emojistickers."
+"wastickerapps.custompack.AppStickerData."
+"StickerContentProvider";
  public static final String CONTENT_PROVIDER_AUTHORITYDP = "com.lanvetec.emojistickers."
+"wastickerapps.StickerContentProviderDp";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.1";
}
